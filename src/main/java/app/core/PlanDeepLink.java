package app.core;

/**
 * Plan deep link: /plan/subscription
 */
public final class PlanDeepLink extends DeepLink {
}

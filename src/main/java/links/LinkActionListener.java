/*
 * A callback that receives the LinkAction resolved for each tapped link.
 */
package links;

public interface LinkActionListener {
    void onAction(LinkAction linkAction);
}

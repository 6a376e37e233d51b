// Stand-in for the app's backend API (https://api.magazine.example/api/v1/): accounts, sessions, profile,
// articles and comments, magazines and purchases, reading records and the survey flag, kept in memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import stubs.server.Catalog.Article;
import stubs.server.Catalog.Author;
import stubs.server.Catalog.Magazine;
import stubs.server.Catalog.PricingModel;
import stubs.server.Http.ApiError;
import stubs.server.Http.Req;

final class Api {
    static final int MAX_DEVICES = 5;
    static final Duration SESSION_LIFETIME = Duration.ofDays(30);
    static final Duration CONFIRM_LIFETIME = Duration.ofHours(24);
    static final Duration RESET_LIFETIME = Duration.ofHours(1);
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final SecureRandom IVS = new SecureRandom();
    /** How the app reads a plan's end (ActivePlan.expiredDate). */
    private static final DateTimeFormatter PLAN_END = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").withZone(ZoneOffset.UTC);
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.-]{3,30}");

    // ---- what the app reads (names follow its models; the Gson policy writes them in snake_case) ----
    record AuthUser(int id, String email, String username, String firstName, String lastName, String displayName,
                    String avatarUrl, String authToken) {}
    record Profile(int id, String email, String username, String displayName, String avatarUrl) {}
    record UserProfile(int id, boolean isOfficial, String avatarUrl, String username, String displayName) {}
    record Preview(int id, Catalog.Title title, String thumbnailUrl, String publishAt, int pageViewCount, int commentsCount) {}
    record Content(int id, Catalog.Title title, String publishAt, String thumbnailUrl, String coverUrl, Catalog.Audios audioUrls,
                   String shareUrl, String translatedContent, List<Preview> relatedArticles, List<Catalog.Section> contentSections) {}
    record SubComment(int id, Author author, String content, String createdAt) {}
    record Comment(int id, Author author, String content, String createdAt, List<SubComment> replies) {}
    record ProfileComment(int id, Preview article, String content, String createdAt) {}
    record PaymentMethod(int id, String sku, String type) {}
    record Book(int id, String title, int year, int month, String pdfUrl, String previewWithoutTextUrl, String previewUrl,
                String thumbnailUrl, String description, String detailTitle, List<String> detailDescription, String password,
                String redeem, List<String> keywords, int totalPage, boolean isPurchased, List<PaymentMethod> pricingModels) {}
    record Plan(int id, String title, int period, String sku, String type) {}
    record Payment(int id, String transactionId, String currency, String currencySymbol, float amount, String status) {}

    // ---- state ----
    private static final class User {
        final int id;
        String email, username, displayName, avatarUrl;
        byte[] salt, hash;
        boolean confirmed;

        User(int id) {
            this.id = id;
        }
    }

    private record Session(int userId, String device, Instant expires) {}
    private record Link(int userId, String kind, Instant expires) {}
    private record Note(int id, int articleId, int authorId, int parentId, String content, String createdAt) {}
    private record Paid(int userId, Payment payment) {}
    private record Subscription(PricingModel model, Instant until) {}

    private final Catalog catalog;
    private final Mailbox mailbox;
    private final String origin;
    private final byte[] pdfKey;
    private final Supplier<Instant> clock;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Link> links = new HashMap<>();
    private final List<Note> notes = new ArrayList<>();
    private final Map<Integer, Integer> pageViews = new HashMap<>();
    private final Map<Integer, Set<Integer>> owned = new HashMap<>();
    private final Map<String, Paid> payments = new LinkedHashMap<>();
    private final Map<Integer, Subscription> subscriptions = new HashMap<>();
    private final Map<Integer, Map<Integer, Integer>> readingSeconds = new HashMap<>();
    private final Map<Integer, Set<String>> surveysDone = new HashMap<>();
    private int nextUserId = 1001, nextNoteId = 1, nextAvatar = 1;
    long minAppVersion;

    Api(Catalog catalog, Mailbox mailbox, String origin, byte[] pdfKey, Supplier<Instant> clock) {
        this.catalog = catalog;
        this.mailbox = mailbox;
        this.origin = origin;
        this.pdfKey = pdfKey;
        this.clock = clock;
        for (Catalog.SeedComment c : catalog.seed.comments()) {
            notes.add(new Note(c.id(), c.articleId(), c.authorId(), 0, c.content(), c.createdAt()));
            nextNoteId = Math.max(nextNoteId, c.id() + 1);
        }
        for (Article a : catalog.articles) pageViews.put(a.id(), a.pageViewCount());
    }

    /** Answers one request below /api/v1/ with the data for the envelope (null for the calls that return none). */
    synchronized Object handle(Req r, String path) {
        checkAppVersion(r);
        List<Integer> ids = new ArrayList<>();
        StringBuilder shape = new StringBuilder();
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            if (shape.length() > 0) shape.append('/');
            if (seg.matches("\\d{1,9}")) {
                ids.add(Integer.parseInt(seg));
                shape.append("{n}");
            } else {
                shape.append(seg);
            }
        }
        int n = ids.isEmpty() ? 0 : ids.get(0);
        return switch (r.method() + " " + shape) {
            case "POST on_board/sign_in" -> signIn(r);
            case "POST on_board/sign_up" -> signUp(r);
            case "POST on_board/email_confirmation/set_password" -> setPassword(r);
            case "POST on_board/forget_password" -> forgotPassword(r);
            case "PATCH on_board/reset_password" -> resetPassword(r);
            case "PATCH me/profile" -> patchProfile(r);
            case "GET me/profile" -> Map.of("profile", profile(me(r)));
            case "PATCH me/reset_password" -> changePassword(r);
            case "PATCH me/avatar" -> uploadAvatar(r);
            case "GET article_categories" -> catalog.categories;
            case "GET article_categories/{n}/articles" -> categoryArticles(n);
            case "GET articles" -> Map.of("articles", latestArticles(r.param("limit")));
            case "GET articles/{n}" -> articleContent(n);
            case "PATCH articles/{n}/page_view" -> pageViews.merge(article(n).id(), 1, Integer::sum);
            case "GET articles/{n}/comments" -> comments(article(n).id());
            case "POST articles/{n}/comments" -> postComment(r, n, 0);
            case "POST articles/{n}/comments/{n}/replies" -> postComment(r, n, ids.get(1));
            case "GET users/{n}" -> Map.of("user_profile", userProfile(n));
            case "GET users/{n}/comments" -> userComments(n);
            case "GET banners" -> Map.of("banners", catalog.banners);
            case "GET magazines" -> Map.of("magazines", books(viewer(r)));
            case "GET magazines/last_issue" -> lastIssue(viewer(r));
            case "GET pricing_models" -> plans(r);
            case "GET me/magazines/product_status" -> productStatus(me(r));
            case "POST me/payments/google/checkout" -> checkout(r);
            case "POST me/payments/google/sync_payments" -> syncPayments(r);
            case "POST me/redeem" -> redeem(r);
            case "POST me/reading_records" -> readingRecord(r);
            case "GET me/survey_status" -> Map.of("display", !surveys(me(r)).contains(type(r.param("type"))));
            case "POST me/survey_status" -> markSurvey(r);
            default -> throw new ApiError(404, "404-001", "NotFound", "Not found: " + r.method() + " /api/v1/" + path);
        };
    }

    // ---- version gate and sessions ----

    /** 426-001 when the app's Masterin-User-Agent app_version is below the minimum set (0 = no minimum). */
    private void checkAppVersion(Req r) {
        String agent = r.header("Masterin-User-Agent");
        if (minAppVersion <= 0 || agent == null) return;
        long version;
        try {
            version = JsonParser.parseString(agent).getAsJsonObject().get("app_version").getAsLong();
        } catch (RuntimeException unreadable) {
            return; // an agent the gate can't read is let through
        }
        if (version < minAppVersion) {
            throw new ApiError(426, "426-001", "UpgradeRequired", "A newer version of the app is needed. Please update it from the store.");
        }
    }

    private String bearer(Req r) {
        String h = r.header("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null;
    }

    /** The signed-in user: 401-003 without a known token, 401-005 when it has expired. */
    private User me(Req r) {
        String token = bearer(r);
        Session s = token == null ? null : sessions.get(token);
        if (s == null) throw new ApiError(401, "401-003", "Unauthorized", "Please log in to continue.");
        if (!s.expires().isAfter(clock.get())) {
            sessions.remove(token);
            throw new ApiError(401, "401-005", "TokenExpired", "Your session has expired. Please log in again.");
        }
        return users.get(s.userId());
    }

    /** The signed-in user where signing in is optional; an unknown or expired token reads as nobody. */
    private User viewer(Req r) {
        String token = bearer(r);
        Session s = token == null ? null : sessions.get(token);
        return s != null && s.expires().isAfter(clock.get()) ? users.get(s.userId()) : null;
    }

    private static String device(Req r) {
        try {
            JsonElement id = JsonParser.parseString(r.header("Masterin-User-Agent")).getAsJsonObject().get("device_id");
            return id == null || id.isJsonNull() ? "unknown" : id.getAsString();
        } catch (RuntimeException e) {
            return "unknown";
        }
    }

    /** A new token for this device (replacing the device's old one); 20-100-0008-010 past MAX_DEVICES devices. */
    private String openSession(User u, Req r) {
        Instant now = clock.get();
        String device = device(r);
        sessions.values().removeIf(s -> s.userId() == u.id && (!s.expires().isAfter(now) || s.device().equals(device)));
        long devices = sessions.values().stream().filter(s -> s.userId() == u.id).map(Session::device).distinct().count();
        if (devices >= MAX_DEVICES) {
            throw new ApiError(403, "20-100-0008-010", "LoginLimitExceeded", "This account is signed in on " + MAX_DEVICES
                    + " devices already. Sign out on one of them, or reset your password to sign out everywhere.");
        }
        String token = catalog.token(32);
        sessions.put(token, new Session(u.id, device, now.plus(SESSION_LIFETIME)));
        return token;
    }

    // ---- accounts ----

    private Object signIn(Req r) {
        JsonObject b = r.json();
        String login = trim(Http.str(b, "email")), password = Http.str(b, "password");
        if (login.isEmpty() || password == null || password.isEmpty()) {
            throw invalid("422-001", "Enter your email or user name and your password.");
        }
        User u = findByLogin(login);
        if (u != null && !u.confirmed) {
            sendConfirmation(u);
            throw new ApiError(403, "403-001", "EmailNotConfirmed",
                    "Please confirm your email first. We have sent the link to " + u.email + " again.");
        }
        if (u == null || !matches(u, password)) {
            throw new ApiError(401, "401-001", "InvalidCredentials", "The email, user name or password is incorrect.");
        }
        return authUser(u, openSession(u, r));
    }

    private Object signUp(Req r) {
        JsonObject b = r.json();
        String email = trim(Http.str(b, "email")), username = trim(Http.str(b, "username"));
        if (!EMAIL.matcher(email).matches()) throw invalid("422-001", "Please enter a valid email address.");
        if (!USERNAME.matcher(username).matches()) {
            throw invalid("422-001", "A user name has 3 to 30 letters, digits, dots, hyphens or underscores.");
        }
        User u = findByEmail(email);
        if (u != null && u.confirmed) {
            throw new ApiError(409, "409-001", "EmailTaken", "This email is already registered. Log in or reset your password.");
        }
        User holder = findByUsername(username);
        if (holder != null && holder != u) throw new ApiError(409, "409-002", "UsernameTaken", "This user name is taken.");
        if (u == null) {
            u = new User(nextUserId++);
            u.email = email;
            users.put(u.id, u);
        }
        u.username = username; // a repeated sign-up of an unconfirmed email re-sends, with the name given last
        u.displayName = username;
        sendConfirmation(u);
        return null;
    }

    private Object setPassword(Req r) {
        JsonObject b = r.json();
        User u = useLink(Http.str(b, "confirmation_token"), "confirm");
        String password = checkPolicy(Http.str(b, "password"));
        setHash(u, password);
        u.confirmed = true;
        links.values().removeIf(l -> l.userId() == u.id && l.kind().equals("confirm"));
        return authUser(u, openSession(u, r));
    }

    private Object forgotPassword(Req r) {
        User u = findByLogin(trim(Http.str(r.json(), "email")));
        if (u == null) throw new ApiError(404, "404-001", "UserNotFound", "No account was found for this email or user name.");
        if (!u.confirmed) {
            sendConfirmation(u); // no password yet: the way in is still the confirmation link
            return null;
        }
        String token = catalog.token(24);
        links.put(token, new Link(u.id, "reset", clock.get().plus(RESET_LIFETIME)));
        mail(u, "Reset your password", "https://links.example/reset-password/" + token,
                "Someone asked to reset the password of your account. Open the link within an hour to choose a new one."
                        + " If it wasn't you, ignore this email.");
        return null;
    }

    private Object resetPassword(Req r) {
        JsonObject b = r.json();
        User u = useLink(Http.str(b, "reset_password_token"), "reset");
        String password = Http.str(b, "new_password");
        if (password == null || !password.equals(Http.str(b, "new_password_confirmation"))) {
            throw invalid("422-003", "The two passwords do not match.");
        }
        setHash(u, checkPolicy(password));
        links.values().removeIf(l -> l.userId() == u.id && l.kind().equals("reset"));
        sessions.values().removeIf(s -> s.userId() == u.id); // a reset signs out every device
        return null;
    }

    private Object changePassword(Req r) {
        User u = me(r);
        JsonObject b = r.json();
        String old = Http.str(b, "password");
        if (old == null || !matches(u, old)) throw invalid("422-004", "Your current password is incorrect.");
        setHash(u, checkPolicy(Http.str(b, "new_password")));
        String current = bearer(r);
        sessions.entrySet().removeIf(e -> e.getValue().userId() == u.id && !e.getKey().equals(current));
        return null;
    }

    private Object patchProfile(Req r) {
        User u = me(r);
        List<String> names = r.form().get("display_name");
        String name = names == null || names.isEmpty() ? "" : names.get(0).trim();
        if (name.isEmpty() || name.length() > 30) throw invalid("422-005", "A display name has 1 to 30 characters.");
        u.displayName = name;
        return null;
    }

    private Object uploadAvatar(Req r) {
        User u = me(r);
        Http.Part part = Http.multipart(r).stream().filter(p -> "avatar".equals(p.name())).findFirst()
                .orElseThrow(() -> invalid("422-006", "Choose a picture to upload."));
        byte[] d = part.data();
        String ext = d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8 && (d[2] & 0xff) == 0xFF ? "jpg"
                : d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G' ? "png" : null;
        if (ext == null) throw invalid("422-006", "The picture must be a JPEG or PNG image.");
        if (d.length > 5 * 1024 * 1024) throw invalid("422-006", "The picture must be 5 MB or smaller.");
        String path = "/avatar/" + u.id + "-" + nextAvatar++ + "." + ext;
        catalog.putFile(path, new Catalog.Served(ext.equals("jpg") ? "image/jpeg" : "image/png", d));
        u.avatarUrl = origin + path;
        return Map.of("avatar_url", u.avatarUrl);
    }

    private void sendConfirmation(User u) {
        Instant now = clock.get();
        String token = links.entrySet().stream()
                .filter(e -> e.getValue().userId() == u.id && e.getValue().kind().equals("confirm") && e.getValue().expires().isAfter(now))
                .map(Map.Entry::getKey).findFirst().orElse(null);
        if (token == null) {
            token = catalog.token(24);
            links.put(token, new Link(u.id, "confirm", now.plus(CONFIRM_LIFETIME)));
        }
        mail(u, "Confirm your email and set your password", "https://links.example/set-password/" + token,
                "Welcome, " + u.username + ". Open the link within 24 hours to confirm your email and choose your password.");
    }

    private void mail(User u, String subject, String link, String text) {
        mailbox.send(new Mailbox.Mail(u.email, subject, link, text + "\n\n" + link, Http.date(clock.get())));
    }

    /** The user a confirmation or reset token belongs to; 404-004 when it is unknown, used or expired. */
    private User useLink(String token, String kind) {
        Link link = token == null ? null : links.get(token);
        if (link == null || !link.kind().equals(kind) || !link.expires().isAfter(clock.get())) {
            throw new ApiError(404, "404-004", "LinkExpired", "This link has expired or was already used. Please ask for a new email.");
        }
        return users.get(link.userId());
    }

    private static String checkPolicy(String password) {
        if (password == null || password.length() < 8 || password.length() > 64) {
            throw invalid("422-002", "A password has 8 to 64 characters.");
        }
        return password;
    }

    private void setHash(User u, String password) {
        u.salt = catalog.token(16).getBytes(StandardCharsets.US_ASCII);
        u.hash = hash(password, u.salt);
    }

    private static boolean matches(User u, String password) {
        return u.hash != null && MessageDigest.isEqual(u.hash, hash(password, u.salt));
    }

    /** PBKDF2-HMAC-SHA256 with the user's own salt. */
    private static byte[] hash(String password, byte[] salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 60_000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private User findByLogin(String login) {
        return login.contains("@") ? findByEmail(login) : findByUsername(login);
    }

    private User findByEmail(String email) {
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private User findByUsername(String name) {
        return users.values().stream().filter(u -> u.username.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private static AuthUser authUser(User u, String token) {
        return new AuthUser(u.id, u.email, u.username, null, null, u.displayName, u.avatarUrl, token);
    }

    private static Profile profile(User u) {
        return new Profile(u.id, u.email, u.username, u.displayName, u.avatarUrl);
    }

    private Author author(int id) {
        User u = users.get(id);
        if (u != null) return new Author(u.id, false, u.username, u.displayName, u.avatarUrl);
        return catalog.seed.authors().stream().filter(a -> a.id() == id).findFirst().orElse(null);
    }

    private UserProfile userProfile(int id) {
        Author a = author(id);
        if (a == null) throw new ApiError(404, "404-001", "UserNotFound", "This user does not exist.");
        return new UserProfile(a.id(), a.isOfficial(), a.avatarUrl(), a.username(), a.displayName());
    }

    // ---- articles and comments ----

    private Article article(int id) {
        Article a = catalog.article(id);
        if (a == null) throw new ApiError(404, "404-001", "ArticleNotFound", "This article does not exist.");
        return a;
    }

    private Preview preview(Article a) {
        int count = (int) notes.stream().filter(x -> x.articleId() == a.id()).count();
        return new Preview(a.id(), a.title(), a.thumbnailUrl(), a.publishAt(), pageViews.get(a.id()), count);
    }

    /** Newest first (the dates share one form and offset, so text order is time order). */
    private List<Preview> previews(int categoryId) {
        return catalog.articles.stream().filter(a -> categoryId == 0 || a.categoryId() == categoryId)
                .sorted(Comparator.comparing(Article::publishAt).reversed()).map(this::preview).toList();
    }

    private Object categoryArticles(int id) {
        if (id != 0 && catalog.categories.stream().noneMatch(c -> c.id() == id)) {
            throw new ApiError(404, "404-001", "CategoryNotFound", "This category does not exist.");
        }
        return previews(id);
    }

    private List<Preview> latestArticles(String limit) {
        int n;
        try {
            n = limit == null ? 10 : Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            throw invalid("422-001", "limit must be a number.");
        }
        List<Preview> all = previews(0);
        return all.subList(0, Math.max(1, Math.min(Math.min(n, 50), all.size())));
    }

    private Object articleContent(int id) {
        Article a = article(id);
        List<Preview> related = catalog.articles.stream().filter(x -> x.id() != id)
                .sorted(Comparator.comparing((Article x) -> x.categoryId() != a.categoryId()).thenComparing(Article::publishAt, Comparator.reverseOrder()))
                .limit(3).map(this::preview).toList();
        String share = "https://links.example/categories/" + a.id() + "/category/" + a.categoryId();
        return new Content(a.id(), a.title(), a.publishAt(), a.thumbnailUrl(), a.coverUrl(), a.audioUrls(), share,
                a.translatedContent(), related, a.contentSections());
    }

    /** The article's comments, newest first, each with its replies oldest first. */
    private Object comments(int articleId) {
        List<Comment> out = new ArrayList<>();
        for (Note c : notes) {
            if (c.articleId() != articleId || c.parentId() != 0) continue;
            List<SubComment> replies = notes.stream().filter(x -> x.parentId() == c.id())
                    .map(x -> new SubComment(x.id(), author(x.authorId()), x.content(), x.createdAt())).toList();
            out.add(new Comment(c.id(), author(c.authorId()), c.content(), c.createdAt(), replies));
        }
        out.sort(Comparator.comparing(Comment::createdAt).reversed().thenComparing(Comment::id, Comparator.reverseOrder()));
        return Map.of("comments", out);
    }

    private Object postComment(Req r, int articleId, int parentId) {
        User u = me(r);
        article(articleId);
        String content = trim(Http.str(r.json(), "content"));
        if (content.isEmpty() || content.length() > 1000) throw invalid("422-007", "A comment has 1 to 1000 characters.");
        if (parentId != 0 && notes.stream().noneMatch(c -> c.id() == parentId && c.articleId() == articleId && c.parentId() == 0)) {
            throw new ApiError(404, "404-001", "CommentNotFound", "The comment you reply to does not exist.");
        }
        notes.add(new Note(nextNoteId++, articleId, u.id, parentId, content, Http.date(clock.get())));
        return comments(articleId);
    }

    private Object userComments(int userId) {
        userProfile(userId);
        List<ProfileComment> out = notes.stream().filter(c -> c.authorId() == userId)
                .sorted(Comparator.comparing(Note::createdAt).thenComparing(Note::id).reversed())
                .map(c -> new ProfileComment(c.id(), preview(catalog.article(c.articleId())), c.content(), c.createdAt())).toList();
        return Map.of("comments", out);
    }

    // ---- magazines, plans and purchases ----

    /** Oldest issue first: the app takes element 0 as its first (promotional) issue. */
    private List<Book> books(User viewer) {
        Set<Integer> mine = viewer == null ? Set.of() : owned.getOrDefault(viewer.id, Set.of());
        return catalog.magazines.stream().sorted(Comparator.comparing((Magazine m) -> m.year() * 12 + m.month()))
                .map(m -> book(m, mine.contains(m.id()))).toList();
    }

    private Object lastIssue(User viewer) {
        List<Book> all = books(viewer);
        return all.get(all.size() - 1);
    }

    private Book book(Magazine m, boolean purchased) {
        List<PaymentMethod> methods = m.pricingModelIds().stream().map(catalog::pricingModel)
                .map(p -> new PaymentMethod(p.id(), p.sku(), p.type())).toList();
        return new Book(m.id(), m.title(), m.year(), m.month(), origin + Catalog.pdfPath(m), m.previewWithoutTextUrl(),
                origin + Catalog.previewPath(m), m.thumbnailUrl(), m.description(), m.detailTitle(), m.detailDescription(),
                encrypt(catalog.pdfPasswords.get(m.id())), m.redeem(), m.keywords(), catalog.pageCount(m), purchased, methods);
    }

    /** AES/CBC/PKCS5Padding with the reader.pdf.key key: Base64 (no wrap) of the 16-byte IV and the ciphertext. */
    private String encrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            IVS.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pdfKey, "AES"), new IvParameterSpec(iv));
            return Base64.getEncoder().encodeToString(Http.concat(iv, c.doFinal(plain.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object plans(Req r) {
        List<String> types = r.query().getOrDefault("charge_types[]", List.of());
        String pricable = r.param("pricable_type");
        return catalog.pricingModels.stream()
                .filter(p -> types.isEmpty() || types.contains(p.chargeType()))
                .filter(p -> pricable == null || pricable.equals(p.pricableType()))
                .map(p -> new Plan(p.id(), p.title(), p.period(), p.sku(), p.type())).toList();
    }

    /** The user's plan: the last subscription a checkout recorded, until its period ends (no redeem code grants one). */
    private Object productStatus(User signedIn) {
        Subscription s = subscriptions.get(signedIn.id);
        boolean active = s != null && s.until().isAfter(clock.get());
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("magazine_product", active ? Map.of("id", s.model().id(), "title", s.model().title(),
                "expired_at", PLAN_END.format(s.until())) : null);
        status.put("pricing_models", active ? List.of(new Plan(s.model().id(), s.model().title(), s.model().period(),
                s.model().sku(), s.model().type())) : List.of());
        return status;
    }

    private Object checkout(Req r) {
        User u = me(r);
        JsonObject b = r.json();
        JsonObject data = purchaseData(b.get("android_data"));
        String orderId = Http.str(b, "android_order_id");
        if (data == null) throw invalid("422-008", "The purchase data is missing.");
        if (orderId != null && !orderId.equals(Http.str(data, "orderId"))) {
            throw invalid("422-008", "The order id does not match the purchase.");
        }
        return record(u, data).payment();
    }

    private Object syncPayments(Req r) {
        User u = me(r);
        JsonElement list = r.json().get("android_datas");
        int added = 0;
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject data = purchaseData(e);
                if (data == null || payments.containsKey(Http.str(data, "orderId"))) continue;
                try {
                    record(u, data);
                    added++;
                } catch (ApiError skipped) {
                    // a purchase this server can't take (unknown product, not completed) is left out of the count
                }
            }
        }
        return added;
    }

    /** Play's purchase JSON, sent as an object or as its original string. */
    private static JsonObject purchaseData(JsonElement e) {
        try {
            if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        } catch (RuntimeException bad) {
            return null;
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /**
     * Records one completed Play purchase for the user, once per order id. A single-issue product marks that
     * magazine purchased for the user; a subscription gives the user its plan for its period from now (Play's
     * purchase is taken as it comes, as for an issue: nothing here can ask Google).
     */
    private Paid record(User u, JsonObject data) {
        String orderId = Http.str(data, "orderId"), token = Http.str(data, "purchaseToken");
        String sku = Http.str(data, "productId");
        JsonElement skus = data.get("productIds");
        if (sku == null && skus instanceof JsonArray a && a.size() > 0) sku = a.get(0).getAsString();
        if (orderId == null || orderId.isEmpty() || token == null || token.isEmpty() || sku == null) {
            throw invalid("422-008", "The purchase data is incomplete.");
        }
        JsonElement state = data.get("purchaseState");
        if (state != null && state.getAsInt() != 0) throw invalid("422-008", "This purchase is not completed yet.");
        Paid known = payments.get(orderId);
        if (known != null) {
            if (known.userId() != u.id) throw new ApiError(409, "409-003", "PurchaseTaken", "This purchase belongs to another account.");
            return known;
        }
        String wanted = sku;
        PricingModel model = catalog.pricingModels.stream().filter(p -> p.sku().equals(wanted)).findFirst()
                .orElseThrow(() -> new ApiError(404, "404-001", "ProductNotFound", "Unknown product: " + wanted));
        Paid paid = new Paid(u.id, new Payment(payments.size() + 1, orderId, model.currency(), model.currencySymbol(),
                model.amount(), "completed"));
        payments.put(orderId, paid);
        if (model.chargeType().equals("subscription")) {
            subscriptions.put(u.id, new Subscription(model, clock.get().atZone(ZoneOffset.UTC).plusMonths(model.period()).toInstant()));
        }
        for (Magazine m : catalog.magazines) {
            if (model.chargeType().equals("one_time") && m.pricingModelIds().contains(model.id())) {
                owned.computeIfAbsent(u.id, k -> new HashSet<>()).add(m.id());
            }
        }
        return paid;
    }

    private Object redeem(Req r) {
        me(r);
        if (trim(Http.str(r.json(), "code")).isEmpty()) throw invalid("422-009", "Enter a code.");
        // Every non-empty code is rejected with 404-003 after the sign-in check, so in this stub
        // no redeem code ever marks an issue purchased or grants a plan.
        throw new ApiError(404, "404-003", "RedeemCodeNotFound", "This code is not valid.");
    }

    // ---- reading records and the survey ----

    private Object readingRecord(Req r) {
        User u = me(r);
        JsonObject b = r.json();
        String type = type(Http.str(b, "recordable_type"));
        JsonElement id = b.get("recordable_id"), seconds = b.get("seconds");
        if (!type.equals("magazine") || id == null || seconds == null) throw invalid("422-001", "recordable_id and seconds are required.");
        if (catalog.magazine(id.getAsInt()) == null) throw new ApiError(404, "404-001", "MagazineNotFound", "This magazine does not exist.");
        int s = seconds.getAsInt();
        if (s <= 0 || s > 86_400) throw invalid("422-001", "seconds must be between 1 and 86400.");
        readingSeconds.computeIfAbsent(u.id, k -> new HashMap<>()).merge(id.getAsInt(), s, Integer::sum);
        return null;
    }

    private Object markSurvey(Req r) {
        User u = me(r);
        surveys(u).add(type(r.body().length == 0 ? null : Http.str(r.json(), "type")));
        return null;
    }

    private Set<String> surveys(User u) {
        return surveysDone.computeIfAbsent(u.id, k -> new HashSet<>());
    }

    private static String type(String t) {
        return t == null || t.isEmpty() ? "magazine" : t.toLowerCase(Locale.ROOT);
    }

    // ---- read by StubServer for tests ----

    synchronized Map<Integer, Integer> readingSeconds(String email) {
        User u = findByEmail(email);
        return u == null ? Map.of() : Map.copyOf(readingSeconds.getOrDefault(u.id, Map.of()));
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static ApiError invalid(String code, String message) {
        return new ApiError(422, code, "ValidationError", message);
    }
}

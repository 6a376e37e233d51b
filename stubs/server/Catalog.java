// Stand-in for the backend's catalogue and file hosts: categories, articles, magazines, banners, pricing
// models and the QuanoLor quiz content (read from stubs/server/data), and the PDFs, images and audio the app
// downloads (made at start).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

final class Catalog {
    record Category(int id, String name) {}
    record Title(String english, String japanese) {}
    record Audios(String english, String japanese, String englishAndJapanese) {}
    record Section(String rubyHtml, String roman, String english) {}
    record Article(int id, int categoryId, int pageViewCount, Title title, String publishAt, String thumbnailUrl,
                   String coverUrl, Audios audioUrls, String translatedContent, List<Section> contentSections) {}
    record Banner(String title, String subTitle, String thumbnailUrl, String ctaLink, String ctaTitle, String backgroundColor) {}
    record PricingModel(int id, String title, int period, String sku, String type, String chargeType, String pricableType,
                        float amount, String currency, String currencySymbol) {}
    record Magazine(int id, String title, int year, int month, String thumbnailUrl, String previewWithoutTextUrl,
                    String description, String detailTitle, List<String> detailDescription, List<String> keywords,
                    String redeem, List<Integer> pricingModelIds, List<String> pages) {}
    record Author(int id, boolean isOfficial, String username, String displayName, String avatarUrl) {}
    record SeedComment(int id, int articleId, int authorId, String content, String createdAt) {}
    record Seed(List<Author> authors, List<SeedComment> comments) {}
    /** PDFBox warns about every standard font it maps to a system font for drawing; the PDFs here only name them. */
    private static final Logger PDFBOX_LOG = Logger.getLogger("org.apache.pdfbox");

    static {
        PDFBOX_LOG.setLevel(Level.SEVERE);
    }

    /** A file the server hands out as it is. */
    record Served(String contentType, byte[] bytes) {}

    final List<Category> categories;
    final List<Article> articles;
    final List<Banner> banners;
    final List<PricingModel> pricingModels;
    final List<Magazine> magazines;
    final Seed seed;
    /** The user password of each magazine's PDF, new at every start. */
    final Map<Integer, String> pdfPasswords = new HashMap<>();

    private final String origin;
    private final Map<String, Served> files = new ConcurrentHashMap<>();
    private final JsonObject quizPool;
    private final JsonArray quizDailySets;
    private final JsonArray quizIssues;
    private final JsonObject quizArticles;
    private final SecureRandom random = new SecureRandom();

    Catalog(Path dir, String origin) throws IOException {
        this.origin = origin;
        StringBuilder all = new StringBuilder();
        categories = read(dir, "categories.json", new TypeToken<List<Category>>() {}, all);
        articles = read(dir, "articles.json", new TypeToken<List<Article>>() {}, all);
        banners = read(dir, "banners.json", new TypeToken<List<Banner>>() {}, all);
        pricingModels = read(dir, "pricing_models.json", new TypeToken<List<PricingModel>>() {}, all);
        magazines = read(dir, "magazines.json", new TypeToken<List<Magazine>>() {}, all);
        seed = read(dir, "comments.json", new TypeToken<Seed>() {}, all);
        quizPool = read(dir, "quanolor/pool.json", new TypeToken<JsonObject>() {}, all);
        quizDailySets = read(dir, "quanolor/daily.json", new TypeToken<JsonObject>() {}, all).getAsJsonArray("sets");
        quizIssues = read(dir, "quanolor/issues.json", new TypeToken<JsonArray>() {}, all);
        quizArticles = read(dir, "quanolor/articles.json", new TypeToken<JsonObject>() {}, all);
        if (magazines.isEmpty()) throw new IllegalStateException("data/magazines.json lists no magazine");

        // every image and audio file the data points at is made here, one colour or one tone each
        Matcher m = Pattern.compile(Pattern.quote(origin) + "(/(img|audio)/[A-Za-z0-9_-]+\\.(png|wav))").matcher(all);
        while (m.find()) {
            String path = m.group(1);
            files.computeIfAbsent(path, p -> p.endsWith(".png") ? new Served("image/png", png(p)) : new Served("audio/wav", wav(p)));
        }
        for (Magazine mag : magazines) {
            String password = token(9);
            pdfPasswords.put(mag.id(), password);
            files.put(pdfPath(mag), new Served("application/pdf", pdf(mag, mag.pages(), password)));
            List<String> preview = new ArrayList<>(mag.pages().subList(0, Math.min(2, mag.pages().size())));
            preview.add("Preview: buy this issue or subscribe to read the rest.");
            files.put(previewPath(mag), new Served("application/pdf", pdf(mag, preview, null)));
            // the track page one links to: a tone under the .mp3 name the app looks for (players go by the content)
            files.put(audioPath(mag), new Served("audio/wav", wav(audioPath(mag))));
        }
    }

    /** Reads one data file with every "{origin}" replaced by the server's own origin. */
    private <T> T read(Path dir, String name, TypeToken<T> type, StringBuilder all) throws IOException {
        Path file = dir.resolve(name);
        if (!Files.isRegularFile(file)) throw new IOException("missing data file " + file.toAbsolutePath());
        String text = Files.readString(file, StandardCharsets.UTF_8).replace("{origin}", origin);
        all.append(text).append('\n');
        return Http.GSON.fromJson(text, type);
    }

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String pdfPath(Magazine m) {
        return "/pdf/magazine-" + m.id() + ".pdf";
    }

    static String previewPath(Magazine m) {
        return "/preview/magazine-" + m.id() + ".pdf";
    }

    static String audioPath(Magazine m) {
        return "/audio/magazine-" + m.id() + ".mp3";
    }

    int pageCount(Magazine m) {
        return m.pages().size();
    }

    Served file(String path) {
        return files.get(path);
    }

    void putFile(String path, Served file) {
        files.put(path, file);
    }

    Article article(int id) {
        return articles.stream().filter(a -> a.id() == id).findFirst().orElse(null);
    }

    Magazine magazine(int id) {
        return magazines.stream().filter(m -> m.id() == id).findFirst().orElse(null);
    }

    PricingModel pricingModel(int id) {
        return pricingModels.stream().filter(p -> p.id() == id).findFirst().orElse(null);
    }

    // ---- files made at start ----

    /** A 256x256 PNG in one colour, picked from the file name so each image differs. */
    private static byte[] png(String path) {
        float hue = (path.hashCode() & 0xffff) / 65536f;
        Color colour = Color.getHSBColor(hue, 0.35f, 0.9f);
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) image.setRGB(x, y, colour.getRGB());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One second of a sine tone (8 kHz, 16-bit mono PCM WAV); the pitch comes from the file name. */
    private static byte[] wav(String path) {
        int rate = 8000, samples = rate;
        double freq = 330 + (path.hashCode() & 0xff) * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1.0, Math.min(i, samples - i) / 400.0);
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000 * fade));
        }
        return b.array();
    }

    /**
     * A few A5 pages with the given lines and, on page one, links to the plans (web), to the issue's audio track
     * and to its preview PDF; protected with AES-128 when a password is given.
     */
    private byte[] pdf(Magazine mag, List<String> pages, String password) {
        try (PDDocument doc = new PDDocument()) {
            PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
            PDType1Font plain = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (int i = 0; i < pages.size(); i++) {
                PDPage page = new PDPage(PDRectangle.A5);
                doc.addPage(page);
                float w = page.getMediaBox().getWidth(), h = page.getMediaBox().getHeight();
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.setNonStrokingColor(Color.getHSBColor(mag.id() * 0.3f, 0.3f, 0.95f));
                    cs.addRect(0, h - 120, w, 120);
                    cs.fill();
                    cs.setNonStrokingColor(Color.BLACK);
                    text(cs, bold, 14, 30, h - 50, mag.title());
                    text(cs, bold, 18, 30, h - 170, pages.get(i));
                    text(cs, plain, 10, 30, 30, "Page " + (i + 1) + " of " + pages.size());
                    if (i == 0) {
                        cs.setNonStrokingColor(new Color(0x1565C0));
                        text(cs, plain, 12, 30, 80, "See the plans: links.example/plan/subscription");
                        text(cs, plain, 12, 30, 300, "Listen to this issue");
                        text(cs, plain, 12, 30, 260, "Read the preview (PDF)");
                    }
                }
                if (i == 0) {
                    page.getAnnotations().add(link(new PDRectangle(28, 74, 300, 20), "https://links.example/plan/subscription"));
                    page.getAnnotations().add(link(new PDRectangle(28, 294, 200, 20), origin + audioPath(mag)));
                    page.getAnnotations().add(link(new PDRectangle(28, 254, 200, 20), origin + previewPath(mag)));
                }
            }
            if (password != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy(token(12), password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                policy.setPreferAES(true);
                doc.protect(policy);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static PDAnnotationLink link(PDRectangle area, String uri) {
        PDAnnotationLink link = new PDAnnotationLink();
        link.setRectangle(area);
        PDActionURI action = new PDActionURI();
        action.setURI(uri);
        link.setAction(action);
        return link;
    }

    private static void text(PDPageContentStream cs, PDType1Font font, float size, float x, float y, String s) throws IOException {
        cs.beginText();
        cs.setFont(font, size);
        cs.newLineAtOffset(x, y);
        cs.showText(s);
        cs.endText();
    }

    // ---- QuanoLor content (content.example/quanolor/v1/...) ----

    /** The quiz file at [path] (below /quanolor/v1/) for the given day, or null when there is none. */
    JsonElement quiz(String path, LocalDate today) {
        Matcher m;
        if (path.equals("healthcheck/pool.json")) return quizPool;
        if (path.equals("issue/index.json")) {
            JsonObject index = new JsonObject();
            index.addProperty("version", 1);
            index.addProperty("current", YearMonth.from(today).toString());
            JsonArray issues = new JsonArray();
            for (JsonElement e : quizIssues) issues.add(issueInfo(e.getAsJsonObject(), today, false));
            index.add("issues", issues);
            return index;
        }
        if ((m = Pattern.compile("issue/(\\d{4}-\\d{2})\\.json").matcher(path)).matches()) {
            for (JsonElement e : quizIssues) {
                JsonObject file = issueInfo(e.getAsJsonObject(), today, true);
                if (file.get("issue").getAsString().equals(m.group(1))) return file;
            }
            return null;
        }
        if ((m = Pattern.compile("daily/(\\d{4}-\\d{2}-\\d{2})\\.json").matcher(path)).matches()) {
            LocalDate day;
            try {
                day = LocalDate.parse(m.group(1));
            } catch (DateTimeParseException e) {
                return null;
            }
            // sets exist from 60 days back to tomorrow (the app asks for its own today, then yesterday)
            if (day.isBefore(today.minusDays(60)) || day.isAfter(today.plusDays(1))) return null;
            JsonArray set = quizDailySets.get((int) Math.floorMod(day.toEpochDay(), (long) quizDailySets.size())).getAsJsonArray();
            JsonObject daily = new JsonObject();
            daily.addProperty("version", 1);
            daily.addProperty("date", day.toString());
            daily.add("questions", JsonParser.parseString(set.toString().replace("{date}", day.toString())));
            return daily;
        }
        if ((m = Pattern.compile("article/(\\d{1,9})\\.json").matcher(path)).matches()) {
            JsonElement question = quizArticles.get(m.group(1));
            if (question == null) return null;
            JsonObject file = new JsonObject();
            file.addProperty("version", 1);
            file.addProperty("article_id", Integer.parseInt(m.group(1)));
            file.add("question", question);
            return file;
        }
        return null;
    }

    /** An issue template placed at its month (month_offset from the current month): its index entry or its whole file. */
    private static JsonObject issueInfo(JsonObject template, LocalDate today, boolean withQuestions) {
        String month = YearMonth.from(today).plusMonths(template.get("month_offset").getAsInt()).toString();
        JsonArray questions = JsonParser.parseString(template.getAsJsonArray("questions").toString()
                .replace("{issue}", month)).getAsJsonArray();
        JsonObject out = new JsonObject();
        if (withQuestions) out.addProperty("version", 1);
        out.addProperty("issue", month);
        out.addProperty("release_date", month + "-01");
        for (String key : new String[] {"stamp", "stamp_reading", "topic"}) out.add(key, template.get(key));
        out.addProperty("count", questions.size());
        if (withQuestions) {
            for (JsonElement q : questions) q.getAsJsonObject().addProperty("issue", month);
            out.add("questions", questions);
        } else {
            out.add("free", template.get("free"));
        }
        return out;
    }
}

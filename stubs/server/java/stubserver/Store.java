// Stand-in for the app's REST server (api/CommonApi.java), written from the app's callers: the data
// (in memory, seeded from seed.json) and the logic of each endpoint the app calls. JSON keys are the
// app's entity field names, enums go by constant name, dates are epoch ms, ids are Strings.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final String UNCATEGORISED = "5ad575c6a036df27c0394f02"; // hidden by the app in topic lines
    static final long DAY = 86_400_000L, TOKEN_TTL = 30 * DAY, VCODE_TTL = 10 * 60_000L;
    static final String[] LEVELS = {"LV1", "LV2", "LV3", "LV4", "LV5", "LV6"};
    static final int[] LEVEL_EXP = {0, 50, 200, 500, 1000, 2000};
    static final Map<Integer, String> MESSAGES = new HashMap<>();
    static {
        String[] m = {"8001", "验证码无效", "8002", "该手机号码已注册", "8003", "用户名或密码错误", "8004", "用户不存在",
                "8005", "手机号码无效", "8006", "请先登录", "8007", "文章不存在", "8010", "验证码错误", "8014", "没有权限",
                "8016", "操作无效", "8017", "参数错误", "8019", "认证信息过期，请重新登录", "8020", "评论不存在",
                "8021", "宝贝不存在", "8023", "私信不存在", "8024", "您已举报过", "8025", "您已被禁言", "8026", "话题名称已存在",
                "8028", "话题不存在", "8029", "话题名称不合规", "8030", "已是擅长话题", "8031", "已关注该话题",
                "8032", "问题不存在", "8034", "已经@过了", "8035", "部分@成功", "8037", "已经邀请过了", "8039", "已有提现在处理中",
                "8040", "该名称不可用", "8044", "帐号已被封", "8047", "余额不足"};
        for (int i = 0; i < m.length; i += 2) MESSAGES.put(Integer.parseInt(m[i]), m[i + 1]);
    }

    // ---------------------------------------------------------------- records
    static final class User {
        String id, mobile, pwSalt, pwHash, name, signature = "", avatar = "", gender = "MALE", residence = "", occupation = "";
        String state = "NORMAL", userRight = "NORMAL", userRole = "NORMAL", level = "LV1";
        boolean referralToGroupMember = true, payMethodBound;
        long createDate, groupUpdateDate, referralExpirationDate;
        double lat, lng, balance;
        double[] shop; // a PROMOTION_SHOP user's place: {lat, lng, radius in metres}
        String alipay = "", accountName = "", uplineId;
        final Map<String, String> device = new LinkedHashMap<>();
        final Set<String> followings = new LinkedHashSet<>(), followingTopics = new LinkedHashSet<>(),
                familiarTopics = new LinkedHashSet<>(), followingQuestions = new LinkedHashSet<>(), favorates = new LinkedHashSet<>();
        final List<String[]> notices = new ArrayList<>(); // {type, postId, actorId, level}
    }
    static final class Topic { String id, name, intro = "", avatar = "", state = "NORMAL", creatorId = ""; long createDate; }
    static final class Post {
        String id, authorId, title = "", body = "", questionId = "", fixedTopicId = "", state = "NORMAL";
        List<String> images = new ArrayList<>(), topicIds = new ArrayList<>(), treasureIds = new ArrayList<>();
        long createDate, updateDate;
        int diversion, anonDiversion;
        final Set<String> up = new LinkedHashSet<>(), down = new LinkedHashSet<>();
    }
    static final class Question {
        String id, authorId, title = "", body = "", fixedTopicId = "", state = "NORMAL";
        List<String> images = new ArrayList<>(), topicIds = new ArrayList<>();
        long createDate, updateDate;
        final Set<String> followers = new LinkedHashSet<>();
    }
    static final class Treasure {
        String id, authorId, postId, name = "", linkUrl = "", token = "", avatar = "", intro = "", phoneNum = "", addr = "", merchantId = "";
        double[] coordinate = new double[0];
        double unitPrice;
        int diversion, anonDiversion;
        final Set<String> up = new LinkedHashSet<>(), down = new LinkedHashSet<>();
    }
    static final class Comment {
        String id, postId, authorId, oppositeId = "", body;
        long createDate;
        boolean checked, hiddenByOpposite;
        final Set<String> up = new LinkedHashSet<>(), down = new LinkedHashSet<>();
    }
    static final class Msg { String id, authorId, oppositeId, body; long createDate; boolean checked, deletedByAuthor, hiddenByRecipient; }
    static final class At { String id, aterId, oppositeId, category, targetId; long createDate; boolean checked; }
    static final class Invite { String id, requestorId, inviteeId, questionId, msg; long createDate; boolean checked; }
    static final class Income { String userId, kind; double amount; long date; }
    static final class Withdrawal { String id, userId; int amount; long date; }

    final StubServer srv;
    private final SecureRandom rnd = new SecureRandom();
    private long seq;
    private final byte[] qiniuSecret = new byte[20];
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String[]> tokens = new HashMap<>();            // token -> {userId, issuedMs}
    final Map<String, String[]> vcodes = new HashMap<>();            // mobile|TYPE -> {code, issuedMs}
    final Map<String, Long> uploadTokens = new HashMap<>();          // token -> deadline (s)
    final Map<String, Object[]> files = new HashMap<>();             // key -> {bytes, contentType}
    final Map<String, String> referrals = new HashMap<>();           // devId -> the shop user who referred it
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Question> questions = new LinkedHashMap<>();
    final Map<String, Treasure> treasures = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Msg> messages = new LinkedHashMap<>();
    final Map<String, At> ats = new LinkedHashMap<>();
    final Map<String, Invite> invites = new LinkedHashMap<>();
    final List<Map<String, Object>> reports = new ArrayList<>(), feedbacks = new ArrayList<>(), devices = new ArrayList<>();
    final List<Income> incomes = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    JsonObject version = new JsonObject(), prices = new JsonObject();
    final List<JsonObject> columns = new ArrayList<>(), hotAreas = new ArrayList<>(), places = new ArrayList<>();

    interface H { Object h(Req r); }
    private final List<Object[]> routes = new ArrayList<>(); // {method, String[] segments, H}

    Store(StubServer srv) {
        this.srv = srv;
        rnd.nextBytes(qiniuSecret);
        routes();
        seed();
    }

    // ---------------------------------------------------------------- helpers
    static ApiError err(int code) { return new ApiError(code, MESSAGES.getOrDefault(code, "操作失败")); }
    static ApiError err(int code, String msg) { return new ApiError(code, msg); }
    static String dec(String s) { return s == null ? null : StubServer.urlDecode(s); }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    static String nz(String s) { return s == null ? "" : s; }
    static long now() { return System.currentTimeMillis(); }

    String newId() { return String.format("%08x%016x", now() / 1000, ++seq); }

    private User userOfToken(String token) {
        String[] t = tokens.get(token);
        if (t == null || now() - Long.parseLong(t[1]) > TOKEN_TTL || !users.containsKey(t[0])) throw err(8019);
        User u = users.get(t[0]);
        if ("DISABLED".equals(u.state)) throw err(8044);
        return u;
    }
    /** Token required: none -> 8006, unknown/expired -> 8019. */
    User me(Req r) { if (blank(r.token)) throw err(8006); return userOfToken(r.token); }
    /** Token optional on reads: guests are null; a token that is sent must be valid. */
    User reader(Req r) { return blank(r.token) ? null : userOfToken(r.token); }
    void notMuted(User u) { if ("MUTED".equals(u.state)) throw err(8025); }

    String issueToken(User u) {
        byte[] b = new byte[24];
        rnd.nextBytes(b);
        String t = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(t, new String[]{u.id, Long.toString(now())});
        return t;
    }

    static String str(Req r, String name) { return r.param(name); }
    static String req(Req r, String name) { String v = r.param(name); if (blank(v)) throw err(8017, "缺少参数 " + name); return v; }
    static int intParam(Req r, String name, int def) {
        String v = r.param(name);
        if (blank(v)) return def;
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw err(8017, "参数 " + name + " 不是整数"); }
    }
    static Double dblParam(Req r, String name) {
        String v = r.param(name);
        if (blank(v)) return null;
        try { return Double.valueOf(v.trim()); } catch (NumberFormatException e) { throw err(8017, "参数 " + name + " 不是数字"); }
    }
    static String enumParam(Req r, String name, String... allowed) {
        String v = req(r, name);
        if (!Arrays.asList(allowed).contains(v)) throw err(8017, "参数 " + name + " 无效: " + v);
        return v;
    }
    static JsonObject body(Req r) {
        if (r.json == null || !r.json.isJsonObject()) throw err(8017, "需要 JSON 对象");
        return r.json.getAsJsonObject();
    }
    static String js(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static List<String> jsList(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) l.add(x.getAsString());
        return l;
    }
    static double jd(JsonObject o, String k, double def) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? def : e.getAsDouble(); }

    /** A Page: 1-based, pageIndex < 1 is 1, totalPage = ceil(total/pageSize), rows never null. */
    static <T> Map<String, Object> page(List<T> all, Req r, int defSize, Function<T, Object> view) {
        int idx = Math.max(1, intParam(r, "pageIndex", 1));
        int size = intParam(r, "pageSize", defSize);
        if (size < 1) size = defSize;
        return page(all, idx, size, view);
    }
    static <T> Map<String, Object> page(List<T> all, int idx, int size, Function<T, Object> view) {
        idx = Math.max(1, idx);
        if (size < 1) size = 10;
        List<Object> rows = new ArrayList<>();
        for (int i = (idx - 1) * size; i < Math.min(all.size(), idx * size); i++) rows.add(view.apply(all.get(i)));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("rows", rows);
        p.put("currentPage", idx);
        p.put("totalPage", (all.size() + size - 1) / size);
        p.put("pageSize", size);
        p.put("totalCount", all.size());
        return p;
    }
    static <T> List<T> newestFirst(Collection<T> c, Function<T, Long> date) {
        List<T> l = new ArrayList<>(c);
        l.sort((a, b) -> Long.compare(date.apply(b), date.apply(a)));
        return l;
    }

    User user(String id) { User u = id == null ? null : users.get(id); if (u == null) throw err(8004); return u; }
    Post post(String id) { Post p = posts.get(id); if (p == null) throw err(8007); return p; }
    Question question(String id) { Question q = questions.get(id); if (q == null) throw err(8032); return q; }
    Topic topic(String id) { Topic t = topics.get(id); if (t == null) throw err(8028); return t; }
    Treasure treasure(String id) { Treasure t = treasures.get(id); if (t == null) throw err(8021); return t; }
    Comment comment(String id) { Comment c = comments.get(id); if (c == null) throw err(8020); return c; }
    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }
    /** Who a comment is addressed to: oppositeId, or the post's author for a top-level comment. */
    String addressee(Comment c) {
        if (!blank(c.oppositeId)) return c.oppositeId;
        Post p = posts.get(c.postId);
        return p == null ? "" : p.authorId;
    }
    static String hash(String salt, String pw) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + pw).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    void setPassword(User u, String pw) {
        byte[] b = new byte[8];
        rnd.nextBytes(b);
        u.pwSalt = Base64.getEncoder().encodeToString(b);
        u.pwHash = hash(u.pwSalt, pw);
    }
    static boolean validMobile(String m) { return m != null && m.matches("1\\d{10}"); }
    static String plain(String html) {
        return nz(html).replaceAll("(?s)<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
    }
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- computed user figures
    List<Post> postsBy(String uid) { return posts.values().stream().filter(p -> p.authorId.equals(uid)).collect(Collectors.toList()); }
    List<Comment> receivedComments(String uid) {
        return comments.values().stream().filter(c -> uid.equals(addressee(c)) && !uid.equals(c.authorId) && !c.hiddenByOpposite)
                .collect(Collectors.toList());
    }
    int exp(User u) {
        int e = 0;
        for (Post p : postsBy(u.id)) e += (blank(p.questionId) ? 10 : 5) + 2 * p.up.size();
        e += 2 * (int) questions.values().stream().filter(q -> q.authorId.equals(u.id)).count();
        e += (int) comments.values().stream().filter(c -> c.authorId.equals(u.id)).count();
        return e;
    }
    static String levelOf(int exp) {
        String l = LEVELS[0];
        for (int i = 0; i < LEVELS.length; i++) if (exp >= LEVEL_EXP[i]) l = LEVELS[i];
        return l;
    }
    /** After anything that earns experience: a higher level is stored and noticed (USER_LEVEL_UP). */
    void checkLevel(User u) {
        String l = levelOf(exp(u));
        if (l.compareTo(u.level) > 0) { u.level = l; u.notices.add(new String[]{"USER_LEVEL_UP", null, null, l}); }
    }

    // ---------------------------------------------------------------- views (JSON objects)
    Map<String, Object> brief(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id); m.put("name", u.name); m.put("avatar", u.avatar); m.put("signature", u.signature);
        return m;
    }
    Map<String, Object> topicBrief(Topic t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id); m.put("name", t.name); m.put("avatar", t.avatar); m.put("state", t.state);
        return m;
    }
    List<Object> topicBriefs(Collection<String> ids) {
        return ids.stream().filter(topics::containsKey).map(id -> topicBrief(topics.get(id))).collect(Collectors.toList());
    }
    long followersOfTopic(String tid) { return users.values().stream().filter(u -> u.followingTopics.contains(tid)).count(); }
    Map<String, Object> topicView(Topic t, User reader) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id); m.put("name", t.name); m.put("intro", t.intro); m.put("avatar", t.avatar);
        m.put("followersNumber", followersOfTopic(t.id)); m.put("state", t.state);
        m.put("followedByReader", reader != null && reader.followingTopics.contains(t.id));
        m.put("familiaredByReader", reader != null && reader.familiarTopics.contains(t.id));
        return m;
    }
    Map<String, Object> profile(User u, User reader) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id); m.put("name", u.name); m.put("signature", u.signature); m.put("avatar", u.avatar);
        m.put("gender", u.gender); m.put("residence", u.residence); m.put("occupation", u.occupation);
        m.put("followingsNumber", u.followings.size());
        m.put("followersNumber", users.values().stream().filter(x -> x.followings.contains(u.id)).count());
        List<Post> mine = postsBy(u.id);
        m.put("totalUpvotesNumber", mine.stream().mapToInt(p -> p.up.size()).sum());
        m.put("questionsNumber", questions.values().stream().filter(q -> q.authorId.equals(u.id)).count());
        m.put("followingQuestionsNumber", u.followingQuestions.stream().filter(questions::containsKey).count());
        m.put("sharesNumber", mine.size());
        m.put("favoratesNumber", u.favorates.stream().filter(posts::containsKey).count());
        m.put("treasuresNumber", treasures.values().stream().filter(t -> t.authorId.equals(u.id)).count());
        List<Comment> rc = receivedComments(u.id);
        m.put("receivedCommentsNumber", rc.size());
        m.put("commentsNumber", comments.values().stream().filter(c -> c.authorId.equals(u.id)).count());
        m.put("messagesNumber", messages.values().stream().filter(x -> x.authorId.equals(u.id) && !x.deletedByAuthor).count());
        List<Msg> rm = messages.values().stream().filter(x -> x.oppositeId.equals(u.id) && !x.hiddenByRecipient).collect(Collectors.toList());
        m.put("receivedMessagesNumber", rm.size());
        m.put("state", u.state);
        m.put("followedByReader", reader != null && reader.followings.contains(u.id));
        m.put("newReceivedMessagesNumber", rm.stream().filter(x -> !x.checked).count());
        m.put("newReceivedCommentsNumber", rc.stream().filter(c -> !c.checked).count());
        List<At> ra = ats.values().stream().filter(a -> a.oppositeId.equals(u.id)).collect(Collectors.toList());
        List<Invite> ri = invites.values().stream().filter(i -> i.inviteeId.equals(u.id)).collect(Collectors.toList());
        m.put("newReceivedAtNumber", ra.stream().filter(a -> !a.checked).count());
        m.put("newReceivedRequestsNumber", ri.stream().filter(i -> !i.checked).count());
        m.put("userRight", u.userRight); m.put("userRole", u.userRole);
        m.put("familiarTopics", topicBriefs(u.familiarTopics));
        m.put("followingTopics", topicBriefs(u.followingTopics));
        m.put("followingTopicsNumber", u.followingTopics.stream().filter(topics::containsKey).count());
        m.put("familiarTopicsNumber", u.familiarTopics.stream().filter(topics::containsKey).count());
        m.put("receivedAtNumber", ra.size());
        m.put("receivedRequestsNumber", ri.size());
        m.put("exp", exp(u));
        m.put("userLevel", u.level);
        m.put("referralToGroupMember", u.referralToGroupMember);
        return m;
    }
    Map<String, Object> treasureView(Treasure t, User reader) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("name", t.name); b.put("linkUrl", t.linkUrl); b.put("token", t.token); b.put("avatar", t.avatar);
        b.put("intro", t.intro); b.put("phoneNum", t.phoneNum); b.put("addr", t.addr); b.put("coordinate", t.coordinate);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("treasureId", t.id); m.put("authorId", t.authorId); m.put("postId", t.postId); m.put("basicInfo", b);
        m.put("upvoteNumber", t.up.size()); m.put("downvoteNumber", t.down.size());
        m.put("diversion", t.diversion); m.put("annonymousDiversion", t.anonDiversion);
        m.put("upvotedByReader", reader != null && t.up.contains(reader.id));
        m.put("downvotedByReader", reader != null && t.down.contains(reader.id));
        m.put("merchantId", t.merchantId); m.put("diversionUnitPrice", t.unitPrice);
        return m;
    }
    Map<String, Object> postView(Post p, User reader) {
        User a = users.get(p.authorId);
        String text = plain(p.body);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id); m.put("body", p.body);
        m.put("briefBody", text.length() > 100 ? text.substring(0, 100) : text);
        m.put("title", p.title);
        m.put("treasureList", p.treasureIds.stream().filter(treasures::containsKey).map(id -> treasureView(treasures.get(id), reader)).collect(Collectors.toList()));
        m.put("treasureNumber", p.treasureIds.stream().filter(treasures::containsKey).count());
        m.put("upvoteNumber", p.up.size()); m.put("downvoteNumber", p.down.size());
        m.put("commentNumber", comments.values().stream().filter(c -> c.postId.equals(p.id)).count());
        m.put("upvotedByReader", reader != null && p.up.contains(reader.id));
        m.put("downvotedByReader", reader != null && p.down.contains(reader.id));
        m.put("collectedByReader", reader != null && reader.favorates.contains(p.id));
        m.put("images", p.images); m.put("imageNumber", p.images.size()); m.put("state", p.state);
        m.put("authorId", p.authorId); m.put("authorName", a == null ? "" : a.name);
        m.put("authorSignature", a == null ? "" : a.signature); m.put("authorAvatar", a == null ? "" : a.avatar);
        m.put("authorFollowedByReader", reader != null && reader.followings.contains(p.authorId));
        m.put("diversionNumber", p.diversion); m.put("annonymousDiversionNumber", p.anonDiversion);
        m.put("shortBody", text.length() <= 100);
        m.put("topicList", topicBriefs(p.topicIds));
        m.put("questionId", p.questionId); m.put("updateDate", p.updateDate); m.put("createDate", p.createDate);
        m.put("fixedTopicId", p.fixedTopicId);
        return m;
    }
    long answersOf(String qid) { return posts.values().stream().filter(p -> qid.equals(p.questionId)).count(); }
    Map<String, Object> questionView(Question q, User reader) {
        User a = users.get(q.authorId);
        String text = plain(q.body);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", q.id); m.put("body", q.body); m.put("briefBody", text.length() > 100 ? text.substring(0, 100) : text);
        m.put("title", q.title); m.put("images", q.images); m.put("imageNumber", q.images.size()); m.put("state", q.state);
        m.put("createDate", q.createDate); m.put("authorId", q.authorId); m.put("authorName", a == null ? "" : a.name);
        m.put("authorSignature", a == null ? "" : a.signature); m.put("authorAvatar", a == null ? "" : a.avatar);
        m.put("shortBody", text.length() <= 100); m.put("followersNumber", q.followers.size());
        m.put("answersNumber", answersOf(q.id)); m.put("topicList", topicBriefs(q.topicIds));
        m.put("followedByReader", reader != null && q.followers.contains(reader.id));
        m.put("authorFollowedByReader", reader != null && reader.followings.contains(q.authorId));
        m.put("fixedTopicId", q.fixedTopicId);
        return m;
    }
    Map<String, Object> commentView(Comment c, User reader) {
        Post p = posts.get(c.postId);
        User a = users.get(c.authorId), o = users.get(c.oppositeId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id); m.put("postId", c.postId); m.put("postTitle", p == null ? "" : p.title);
        m.put("postState", p == null ? "DISABLED" : p.state);
        m.put("authorId", c.authorId); m.put("authorName", a == null ? "" : a.name); m.put("authorAvatar", a == null ? "" : a.avatar);
        m.put("oppositeId", c.oppositeId); m.put("oppositeName", o == null ? "" : o.name);
        m.put("body", c.body); m.put("createDate", c.createDate);
        m.put("upvoteNumber", c.up.size()); m.put("downvoteNumber", c.down.size());
        m.put("upvotedByReader", reader != null && c.up.contains(reader.id));
        m.put("downvotedByReader", reader != null && c.down.contains(reader.id));
        m.put("checked", c.checked);
        return m;
    }
    Map<String, Object> msgView(Msg x) {
        User a = users.get(x.authorId), o = users.get(x.oppositeId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", x.id); m.put("authorId", x.authorId); m.put("authorName", a == null ? "" : a.name);
        m.put("authorAvatar", a == null ? "" : a.avatar); m.put("oppositeId", x.oppositeId);
        m.put("oppositeName", o == null ? "" : o.name); m.put("oppositeAvatar", o == null ? "" : o.avatar);
        m.put("body", x.body); m.put("createDate", x.createDate); m.put("checked", x.checked);
        m.put("fan", a != null && a.followings.contains(x.oppositeId)); // the sender follows the recipient
        return m;
    }
    /** Title and state of what an @ or a report points at. */
    String[] target(String cate, String id) {
        switch (cate) {
            case "POST": case "ANSWER": { Post p = post(id); return new String[]{p.title, p.state}; }
            case "QUESTION": { Question q = question(id); return new String[]{q.title, q.state}; }
            case "COMMENT": { Comment c = comment(id); Post p = posts.get(c.postId); return new String[]{c.body, p == null ? "NORMAL" : p.state}; }
            case "MESSAGE": { Msg x = messages.get(id); if (x == null) throw err(8023); return new String[]{x.body, "NORMAL"}; }
            default: throw err(8017);
        }
    }
    Map<String, Object> atView(At a) {
        User u = users.get(a.aterId);
        String[] t;
        try { t = target(a.category, a.targetId); } catch (ApiError e) { t = new String[]{"", "DISABLED"}; }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id); m.put("aterId", a.aterId); m.put("oppositeId", a.oppositeId); m.put("category", a.category);
        m.put("targetId", a.targetId); m.put("createDate", a.createDate); m.put("checked", a.checked);
        m.put("aterName", u == null ? "" : u.name); m.put("aterAvatar", u == null ? "" : u.avatar);
        m.put("targetTitle", t[0]); m.put("targetState", t[1]);
        return m;
    }
    Map<String, Object> inviteView(Invite i) {
        User u = users.get(i.requestorId);
        Question q = i.questionId == null ? null : questions.get(i.questionId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", i.id); m.put("requestorId", i.requestorId); m.put("requestorName", u == null ? "" : u.name);
        m.put("requestorAvatar", u == null ? "" : u.avatar); m.put("questionId", nz(i.questionId));
        m.put("questionTitle", q == null ? "" : q.title); m.put("msg", nz(i.msg)); m.put("createDate", i.createDate);
        m.put("checked", i.checked);
        return m;
    }

    // ---------------------------------------------------------------- routing
    void on(String method, String pattern, H h) { routes.add(new Object[]{method, pattern.split("/"), h}); }

    synchronized Object handle(Req r) {
        String[] segs = r.path.split("/", -1);
        Object[] best = null;
        int bestVars = Integer.MAX_VALUE;
        boolean pathKnown = false;
        for (Object[] rt : routes) {
            String[] p = (String[]) rt[1];
            if (p.length != segs.length) continue;
            int vars = 0;
            boolean ok = true;
            for (int i = 0; i < p.length && ok; i++) {
                if (p[i].startsWith("{")) { vars++; ok = !segs[i].isEmpty(); } else ok = p[i].equals(segs[i]);
            }
            if (!ok) continue;
            pathKnown = true;
            if (rt[0].equals(r.method) && vars < bestVars) { best = rt; bestVars = vars; }
        }
        if (best == null) throw err(8017, pathKnown ? "不支持的请求方法" : "未知接口: " + r.path);
        String[] p = (String[]) best[1];
        for (int i = 0; i < p.length; i++)
            if (p[i].startsWith("{")) r.vars.put(p[i].substring(1, p[i].length() - 1), StubServer.urlDecode(segs[i]));
        return ((H) best[2]).h(r);
    }

    private void routes() {
        // --- auth
        on("POST", "user/auth/register", this::register);
        on("POST", "user/auth/login", this::login);
        on("POST", "user/auth/password", this::changePassword);
        on("POST", "user/auth/vcodeLogin", this::vcodeLogin);
        on("GET", "user/auth/vcode", this::sendVcode);
        on("GET", "user/auth/vcode/self", this::sendVcodeSelf);
        // --- posts
        on("POST", "post", this::addPost);
        on("POST", "post/{postId}", this::updatePost);
        on("GET", "post/{postId}", r -> postView(post(r.vars.get("postId")), reader(r)));
        on("POST", "post/{postId}/remove", this::removePost);
        on("POST", "post/{postId}/upvote/make", r -> vote(r, "post", true, true));
        on("POST", "post/{postId}/upvote/cancel", r -> vote(r, "post", true, false));
        on("POST", "post/{postId}/downvote/make", r -> vote(r, "post", false, true));
        on("POST", "post/{postId}/downvote/cancel", r -> vote(r, "post", false, false));
        on("POST", "post/{postId}/collect", r -> { User u = me(r); post(r.vars.get("postId")); u.favorates.add(r.vars.get("postId")); return true; });
        on("POST", "post/{postId}/uncollect", r -> { User u = me(r); u.favorates.remove(r.vars.get("postId")); return true; });
        // --- comments
        on("GET", "post/{postId}/comment", r -> {
            User rd = reader(r);
            Post p = post(r.vars.get("postId"));
            List<Comment> l = comments.values().stream().filter(c -> c.postId.equals(p.id)).collect(Collectors.toList());
            return page(l, r, 10, c -> commentView(c, rd));
        });
        on("POST", "post/{postId}/comment", this::addComment);
        on("POST", "post/{postId}/comment/{commentId}/remove", r -> {
            User u = me(r);
            Comment c = commentOf(r);
            if (!c.authorId.equals(u.id)) throw err(8014, "只有作者可以删除评论");
            comments.remove(c.id);
            return true;
        });
        on("POST", "post/{postId}/comment/{commentId}/removeByOpposite", r -> {
            User u = me(r);
            Comment c = commentOf(r);
            if (!u.id.equals(addressee(c))) throw err(8014, "只有被回复的人可以移除评论");
            c.hiddenByOpposite = true;
            return true;
        });
        on("POST", "post/{postId}/comment/{commentId}/upvote/make", r -> vote(r, "comment", true, true));
        on("POST", "post/{postId}/comment/{commentId}/upvote/cancel", r -> vote(r, "comment", true, false));
        on("POST", "post/{postId}/comment/{commentId}/downvote/make", r -> vote(r, "comment", false, true));
        on("POST", "post/{postId}/comment/{commentId}/downvote/cancel", r -> vote(r, "comment", false, false));
        on("GET", "post/comment/{commentId}", r -> { User rd = reader(r); return commentView(comment(r.vars.get("commentId")), rd); });
        on("GET", "post/{postId}/comment/{commentId}/context", this::commentContext);
        // --- treasures
        on("POST", "treasure/{treasureId}/upvote/make", r -> vote(r, "treasure", true, true));
        on("POST", "treasure/{treasureId}/upvote/cancel", r -> vote(r, "treasure", true, false));
        on("POST", "treasure/{treasureId}/downvote/make", r -> vote(r, "treasure", false, true));
        on("POST", "treasure/{treasureId}/downvote/cancel", r -> vote(r, "treasure", false, false));
        on("POST", "treasure/{id}/click", this::treasureClick);
        // --- search and feed
        on("GET", "solr/generalSuggest", r -> {
            String s = nz(str(r, "str")).trim().toLowerCase();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("topicBriefList", s.isEmpty() ? new ArrayList<>() : topics.values().stream().filter(t -> !t.id.equals(UNCATEGORISED) && t.name.toLowerCase().contains(s)).limit(10).map(this::topicBrief).collect(Collectors.toList()));
            m.put("userBriefList", s.isEmpty() ? new ArrayList<>() : users.values().stream().filter(u -> u.name.toLowerCase().contains(s)).limit(10).map(this::brief).collect(Collectors.toList()));
            return m;
        });
        on("GET", "solr/topicSuggest", r -> {
            String s = nz(str(r, "str")).trim().toLowerCase();
            if (s.isEmpty()) return new ArrayList<>();
            return topics.values().stream().filter(t -> !t.id.equals(UNCATEGORISED) && t.name.toLowerCase().contains(s)).limit(10).map(this::topicBrief).collect(Collectors.toList());
        });
        on("GET", "solr/search", r -> {
            String s = nz(str(r, "str")).trim().toLowerCase();
            List<Post> l = s.isEmpty() ? new ArrayList<>() : newestFirst(posts.values().stream()
                    .filter(p -> p.title.toLowerCase().contains(s) || plain(p.body).toLowerCase().contains(s)).collect(Collectors.toList()), p -> p.createDate);
            return page(l, r, 10, p -> postView(p, null));
        });
        on("POST", "topic/generalFind", this::generalFind);
        // --- profiles and user lists
        on("GET", "user/profile", r -> { User u = me(r); return profile(u, u); });
        on("POST", "user/profile", this::updateProfile);
        on("GET", "user/{userId}/profile", r -> { User rd = reader(r); return profile(user(r.vars.get("userId")), rd); });
        on("GET", "user/{destId}/posts", r -> { User rd = reader(r); User d = user(r.vars.get("destId"));
            return page(newestFirst(postsBy(d.id), p -> p.createDate), r, 10, p -> postView(p, rd)); });
        on("GET", "user/{destId}/favorates", r -> { User rd = reader(r); User d = user(r.vars.get("destId"));
            List<Post> l = d.favorates.stream().filter(posts::containsKey).map(posts::get).collect(Collectors.toList());
            Collections.reverse(l); // most recently collected first
            return page(l, r, 10, p -> postView(p, rd)); });
        on("GET", "user/{destId}/comments", r -> { User rd = reader(r); User d = user(r.vars.get("destId"));
            return page(newestFirst(comments.values().stream().filter(c -> c.authorId.equals(d.id)).collect(Collectors.toList()), c -> c.createDate), r, 10, c -> commentView(c, rd)); });
        on("GET", "user/{destId}/receivedComments", r -> {
            User rd = reader(r);
            User d = user(r.vars.get("destId"));
            List<Comment> l = newestFirst(receivedComments(d.id), c -> c.createDate);
            Map<String, Object> pg = page(l, r, 10, c -> commentView(c, rd));
            if (rd == d) l.forEach(c -> c.checked = true); // the addressee has now seen them
            return pg;
        });
        on("GET", "user/{destId}/followingQuestions", r -> { User rd = reader(r); User d = user(r.vars.get("destId"));
            List<Question> l = d.followingQuestions.stream().filter(questions::containsKey).map(questions::get).collect(Collectors.toList());
            Collections.reverse(l);
            return page(l, r, 10, q -> questionView(q, rd)); });
        on("GET", "user/{destId}/questions", r -> { User rd = reader(r); User d = user(r.vars.get("destId"));
            return page(newestFirst(questions.values().stream().filter(q -> q.authorId.equals(d.id)).collect(Collectors.toList()), q -> q.createDate), r, 10, q -> questionView(q, rd)); });
        on("GET", "user/{destId}/followings", r -> { User rd = reader(r); User d = user(r.vars.get("destId"));
            List<User> l = d.followings.stream().filter(users::containsKey).map(users::get).collect(Collectors.toList());
            return page(l, r, 20, u -> profile(u, rd)); });
        on("GET", "user/{destId}/followingTopics", r -> { User rd = reader(r); User d = user(r.vars.get("destId"));
            return page(d.followingTopics.stream().filter(topics::containsKey).map(topics::get).collect(Collectors.toList()), r, 20, t -> topicView(t, rd)); });
        on("GET", "user/{destId}/familiarTopics", r -> { User rd = reader(r); User d = user(r.vars.get("destId"));
            return page(d.familiarTopics.stream().filter(topics::containsKey).map(topics::get).collect(Collectors.toList()), r, 20, t -> topicView(t, rd)); });
        on("GET", "user/{destId}/treasures", r -> { User rd = reader(r); User d = user(r.vars.get("destId"));
            List<Treasure> l = treasures.values().stream().filter(t -> t.authorId.equals(d.id)).collect(Collectors.toList());
            Collections.reverse(l);
            return page(l, r, 10, t -> treasureView(t, rd)); });
        on("POST", "user/{destId}/follow", r -> {
            User u = me(r);
            User d = user(r.vars.get("destId"));
            if (d == u) throw err(8016, "不能关注自己");
            u.followings.add(d.id);
            return true;
        });
        on("POST", "user/{destId}/unfollow", r -> { User u = me(r); user(r.vars.get("destId")); u.followings.remove(r.vars.get("destId")); return true; });
        on("GET", "user/friends", r -> { // mutual followings
            User u = me(r);
            return u.followings.stream().filter(users::containsKey).map(users::get).filter(f -> f.followings.contains(u.id)).map(this::brief).collect(Collectors.toList());
        });
        on("GET", "user/topUser", this::topUser);
        on("POST", "user/referralToGroupMember/switch", r -> { User u = me(r); u.referralToGroupMember = !u.referralToGroupMember; return u.referralToGroupMember; });
        // --- topics
        on("POST", "topic/{topicId}/follow", r -> { User u = me(r); u.followingTopics.add(topic(r.vars.get("topicId")).id); return true; });
        on("POST", "topic/{topicId}/unfollow", r -> { User u = me(r); topic(r.vars.get("topicId")); u.followingTopics.remove(r.vars.get("topicId")); return true; });
        on("POST", "topic/{topicId}/familiar", r -> { User u = me(r); u.familiarTopics.add(topic(r.vars.get("topicId")).id); return true; });
        on("POST", "topic/{topicId}/unfamiliar", r -> { User u = me(r); topic(r.vars.get("topicId")); u.familiarTopics.remove(r.vars.get("topicId")); return true; });
        on("GET", "topic/{topicId}/detail", r -> { User rd = reader(r); return topicView(topic(r.vars.get("topicId")), rd); });
        on("GET", "topic/{topicId}/find", r -> { User rd = reader(r); Topic t = topic(r.vars.get("topicId"));
            return page(newestFirst(posts.values().stream().filter(p -> p.topicIds.contains(t.id)).collect(Collectors.toList()), p -> p.createDate), r, 10, p -> postView(p, rd)); });
        on("POST", "topic", this::createTopic);
        on("GET", "topic/analyse", r -> { reader(r); return analyse(req(r, "str")); });
        on("GET", "topic/analyse4topic", r -> {
            reader(r);
            String s = nz(str(r, "str"));
            return topics.values().stream().anyMatch(t -> !t.id.equals(UNCATEGORISED) && "NORMAL".equals(t.state) && !t.name.isEmpty() && s.contains(t.name));
        });
        // --- @, requests, messages, reports, feedback
        on("POST", "user/{targetUserId}/at", r -> {
            User u = me(r);
            if (!at(u, r.vars.get("targetUserId"), enumParam(r, "cate", "POST", "ANSWER", "COMMENT", "MESSAGE", "QUESTION"), req(r, "targetId"))) throw err(8034);
            return true;
        });
        on("POST", "user/multiplyAt", this::multiplyAt);
        on("GET", "user/receivedAt", r -> {
            User u = me(r);
            List<At> l = newestFirst(ats.values().stream().filter(a -> a.oppositeId.equals(u.id)).collect(Collectors.toList()), a -> a.createDate);
            Map<String, Object> pg = page(l, r, 10, this::atView);
            l.forEach(a -> a.checked = true);
            return pg;
        });
        on("POST", "user/{userId}/request", this::requestToAnswer);
        on("GET", "user/receivedRequests", r -> {
            User u = me(r);
            List<Invite> l = newestFirst(invites.values().stream().filter(i -> i.inviteeId.equals(u.id)).collect(Collectors.toList()), i -> i.createDate);
            Map<String, Object> pg = page(l, r, 10, this::inviteView);
            l.forEach(i -> i.checked = true);
            return pg;
        });
        on("POST", "user/request/{id}/remove", r -> {
            User u = me(r);
            Invite i = invites.get(r.vars.get("id"));
            if (i == null) throw err(8017, "邀请不存在");
            if (!i.inviteeId.equals(u.id)) throw err(8014);
            invites.remove(i.id);
            return true;
        });
        on("POST", "user/{userId}/message", this::sendMessage);
        on("POST", "user/message/{messageId}/remove", r -> {
            User u = me(r);
            Msg x = messages.get(r.vars.get("messageId"));
            if (x == null) throw err(8023);
            if (x.authorId.equals(u.id)) x.deletedByAuthor = true;
            else if (x.oppositeId.equals(u.id)) x.hiddenByRecipient = true;
            else throw err(8014);
            if (x.deletedByAuthor && x.hiddenByRecipient) messages.remove(x.id);
            return true;
        });
        on("GET", "user/message/received", r -> {
            User u = me(r);
            List<Msg> l = newestFirst(messages.values().stream().filter(x -> x.oppositeId.equals(u.id) && !x.hiddenByRecipient).collect(Collectors.toList()), x -> x.createDate);
            Map<String, Object> pg = page(l, r, 20, this::msgView);
            l.forEach(x -> x.checked = true);
            return pg;
        });
        on("GET", "user/message/sent", r -> {
            User u = me(r);
            return page(newestFirst(messages.values().stream().filter(x -> x.authorId.equals(u.id) && !x.deletedByAuthor).collect(Collectors.toList()), x -> x.createDate), r, 20, this::msgView);
        });
        on("GET", "user/message/{messageId}/context", r -> {
            User u = me(r);
            Msg m0 = messages.get(r.vars.get("messageId"));
            if (m0 == null) throw err(8023);
            if (!m0.authorId.equals(u.id) && !m0.oppositeId.equals(u.id)) throw err(8014);
            String other = m0.authorId.equals(u.id) ? m0.oppositeId : m0.authorId;
            List<Msg> l = messages.values().stream().filter(x -> (x.authorId.equals(u.id) && x.oppositeId.equals(other) && !x.deletedByAuthor)
                    || (x.authorId.equals(other) && x.oppositeId.equals(u.id) && !x.hiddenByRecipient)).collect(Collectors.toList());
            l.sort(Comparator.comparingLong(x -> x.createDate));
            Map<String, Object> pg = page(l, r, 20, this::msgView);
            l.stream().filter(x -> x.oppositeId.equals(u.id)).forEach(x -> x.checked = true);
            return pg;
        });
        on("GET", "user/commonMessages", this::commonMessages);
        on("GET", "user/notification", r -> {
            User u = me(r);
            Map<String, Object> p = profile(u, u), m = new LinkedHashMap<>();
            for (String k : new String[]{"newReceivedCommentsNumber", "newReceivedMessagesNumber", "newReceivedAtNumber", "newReceivedRequestsNumber"}) m.put(k, p.get(k));
            boolean staff = !"NORMAL".equals(u.userRole); // the review queues are only counted for staff
            m.put("newReportsNumber", staff ? reports.stream().filter(x -> !Boolean.TRUE.equals(x.get("handled"))).count() : 0);
            m.put("newTopicRequestsNumber", staff ? topics.values().stream().filter(t -> !"NORMAL".equals(t.state)).count() : 0);
            m.put("newWithdrawalRequestsNumber", staff ? withdrawals.stream().filter(w -> now() - w.date < DAY).count() : 0);
            m.put("newFeedbacksNumber", staff ? feedbacks.size() : 0);
            return m;
        });
        on("POST", "report", r -> {
            User u = me(r);
            String cate = enumParam(r, "category", "POST", "ANSWER", "COMMENT", "MESSAGE", "QUESTION");
            String tid = req(r, "targetId");
            String reason = enumParam(r, "reportReason", "AD", "PORN", "UNFRIENDLINESS", "COPYRIGHT", "OTHERS");
            target(cate, tid);
            for (Map<String, Object> x : reports) if (x.get("reporterId").equals(u.id) && x.get("targetId").equals(tid)) throw err(8024);
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("id", newId()); x.put("reporterId", u.id); x.put("category", cate); x.put("targetId", tid);
            x.put("reportReason", reason); x.put("detail", nz(str(r, "detail"))); x.put("createDate", now());
            reports.add(x);
            return x.get("id");
        });
        on("POST", "misc/feedback", r -> {
            User u = me(r);
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("id", newId()); x.put("userId", u.id); x.put("content", req(r, "content")); x.put("createDate", now());
            feedbacks.add(x);
            return x.get("id");
        });
        // --- questions
        on("GET", "question", r -> { User rd = reader(r); return page(newestFirst(questions.values(), q -> q.createDate), r, 10, q -> questionView(q, rd)); });
        on("POST", "question", this::addQuestion);
        on("GET", "question/{questionId}", r -> { User rd = reader(r); return questionView(question(r.vars.get("questionId")), rd); });
        on("POST", "question/{questionId}", this::updateQuestion);
        on("GET", "question/{questionId}/answers", r -> { User rd = reader(r); Question q = question(r.vars.get("questionId"));
            return page(newestFirst(posts.values().stream().filter(p -> q.id.equals(p.questionId)).collect(Collectors.toList()), p -> p.createDate), r, 10, p -> postView(p, rd)); });
        on("POST", "question/{id}/follow", r -> { User u = me(r); Question q = question(r.vars.get("id")); q.followers.add(u.id); u.followingQuestions.add(q.id); return true; });
        on("POST", "question/{id}/unfollow", r -> { User u = me(r); Question q = question(r.vars.get("id")); q.followers.remove(u.id); u.followingQuestions.remove(q.id); return true; });
        on("GET", "question/{id}/remove", r -> {
            User u = me(r);
            Question q = question(r.vars.get("id"));
            if (!q.authorId.equals(u.id)) throw err(8014);
            questions.remove(q.id);
            posts.values().stream().filter(p -> q.id.equals(p.questionId)).forEach(p -> p.questionId = ""); // answers stay as posts
            return true;
        });
        // --- storage, account, group, misc
        on("GET", "storage/qiniu/token", r -> { me(r); return uploadToken(enumParam(r, "businessType", "AVATAR", "WEB_DETAIL", "TEST")); });
        on("GET", "account/self", r -> account(me(r)));
        on("POST", "account/withdraw", this::withdraw);
        on("POST", "account/updateAlipay", r -> {
            User u = me(r);
            String alipay = req(r, "alipay"), name = req(r, "name");
            checkVcode(u.mobile, "CHANGE_PAY_METHOD", str(r, "vcode"));
            u.alipay = alipay.trim(); u.accountName = name.trim(); u.payMethodBound = true;
            return true;
        });
        on("GET", "group/detail", r -> groupDetail(me(r)));
        on("GET", "group/downline", r -> { User u = me(r); return page(downlines(u.id), r, 20, this::brief); });
        on("POST", "group/join", this::joinGroup);
        on("POST", "group/quit", r -> {
            User u = me(r);
            if (u.uplineId == null) throw err(8016, "您还没有上线");
            if (now() - u.groupUpdateDate < 3 * DAY) throw err(8016, "加入三天后才能脱离");
            u.uplineId = null; u.groupUpdateDate = now();
            return true;
        });
        on("GET", "misc/column", this::columns);
        on("GET", "misc/version", r -> version);
        on("GET", "misc/hello", r -> {
            User u = reader(r);
            String devId = str(r, "devId");
            Double lat = dblParam(r, "lat"), lng = dblParam(r, "lng");
            boolean reported = !blank(devId) && devices.stream().anyMatch(x -> devId.equals(x.get("devId")));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("userId", u == null ? null : u.id);
            for (String k : new String[]{"clientType", "mac", "devId", "buildId", "lat", "lng"}) d.put(k, str(r, k));
            d.put("date", now());
            devices.add(d);
            if (blank(devId) || lat == null || lng == null) return null;
            // a new device inside a shop's radius is that shop's referral (code 0); a known one already exists (code 1)
            for (User shop : users.values()) {
                if (shop.shop == null || distance(lat, lng, shop.shop[0], shop.shop[1]) > shop.shop[2]) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("code", reported ? 1 : 0);
                if (!reported) { referrals.put(devId, shop.id); m.put("userBrief", brief(shop)); }
                return m;
            }
            return null; // no shop's place holds the fix: no referral to report (the app shows nothing for null)
        });
    }

    // ---------------------------------------------------------------- auth
    private Object register(Req r) {
        String mobile = req(r, "mobile").trim(), pw = req(r, "password");
        if (!validMobile(mobile)) throw err(8005);
        if (byMobile(mobile) != null) throw err(8002);
        checkVcode(mobile, "REGISTRATION", str(r, "vcode"));
        User u = new User();
        u.id = newId(); u.mobile = mobile; u.createDate = now();
        u.name = "用户" + mobile.substring(mobile.length() - 4);
        for (int i = 2; nameTaken(u.name, null); i++) u.name = "用户" + mobile.substring(mobile.length() - 4) + "_" + i;
        setPassword(u, pw);
        for (String k : new String[]{"buildId", "mac", "devId", "prop", "manufacture", "brand", "model", "addr"}) u.device.put(k, nz(str(r, k)));
        Double lat = dblParam(r, "lat"), lng = dblParam(r, "lng");
        u.lat = lat == null ? 0 : lat; u.lng = lng == null ? 0 : lng;
        users.put(u.id, u);
        String shop = referrals.get(u.device.get("devId"));
        if (shop != null) join(u, users.get(shop)); // registered from a device a shop referred
        return auth(u);
    }
    private Map<String, Object> auth(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", issueToken(u));
        m.put("userProfile", profile(u, u));
        return m;
    }
    private Object login(Req r) {
        User u = byMobile(req(r, "mobile").trim());
        if (u == null) throw err(8004, "手机号码尚未注册");
        if (!hash(u.pwSalt, nz(str(r, "password"))).equals(u.pwHash)) throw err(8003);
        if ("DISABLED".equals(u.state)) throw err(8044);
        return auth(u);
    }
    private Object vcodeLogin(Req r) {
        User u = byMobile(req(r, "mobile").trim());
        if (u == null) throw err(8004, "手机号码尚未注册");
        checkVcode(u.mobile, "LOGIN", str(r, "vcode"));
        if ("DISABLED".equals(u.state)) throw err(8044);
        return auth(u);
    }
    private Object changePassword(Req r) {
        User u = me(r);
        String pw = req(r, "newPasswd");
        checkVcode(u.mobile, "CHANGE_PASSWORD", str(r, "vcode"));
        setPassword(u, pw);
        return auth(u);
    }
    private Object sendVcode(Req r) {
        String mobile = req(r, "destination").trim();
        String type = enumParam(r, "type", "LOGIN", "REGISTRATION", "CHANGE_PASSWORD", "CHANGE_PAY_METHOD");
        if (!validMobile(mobile)) throw err(8005);
        User u = byMobile(mobile);
        if (type.equals("REGISTRATION") && u != null) throw err(8002);
        if (!type.equals("REGISTRATION") && u == null) throw err(8004, "验证码发送失败，请先注册帐号");
        issueVcode(mobile, type);
        return true;
    }
    private Object sendVcodeSelf(Req r) {
        User u = me(r);
        issueVcode(u.mobile, enumParam(r, "type", "CHANGE_PASSWORD", "CHANGE_PAY_METHOD"));
        return true;
    }
    void issueVcode(String mobile, String type) {
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        vcodes.put(mobile + "|" + type, new String[]{code, Long.toString(now())});
        srv.log("VCODE " + mobile + " " + type + " " + code);
    }
    /** The last code issued for (mobile, type), within 10 minutes; used up on success. Else 8010. */
    void checkVcode(String mobile, String type, String code) {
        String[] v = vcodes.get(mobile + "|" + type);
        if (v == null || blank(code) || now() - Long.parseLong(v[1]) > VCODE_TTL || !v[0].equals(code.trim())) throw err(8010);
        vcodes.remove(mobile + "|" + type);
    }
    boolean nameTaken(String name, User except) {
        for (User u : users.values()) if (u != except && u.name.equals(name)) return true;
        return false;
    }

    // ---------------------------------------------------------------- profile
    private Object updateProfile(Req r) {
        User u = me(r);
        JsonObject b = body(r);
        String name = dec(js(b, "name")), sig = dec(js(b, "signature")), res = dec(js(b, "residence")), occ = dec(js(b, "occupation"));
        String gender = js(b, "gender"), avatar = js(b, "avatar");
        if (name != null) {
            name = name.trim();
            if (name.isEmpty() || name.length() > 20 || nameTaken(name, u)) throw err(8040);
        }
        if (gender != null && !gender.equals("MALE") && !gender.equals("FEMALE")) throw err(8017, "gender 无效");
        if (name != null) u.name = name;
        if (sig != null) u.signature = sig;
        if (res != null) u.residence = res;
        if (occ != null) u.occupation = occ;
        if (gender != null) u.gender = gender;
        if (avatar != null) u.avatar = avatar;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", u.name); m.put("signature", u.signature); m.put("residence", u.residence);
        m.put("occupation", u.occupation); m.put("gender", u.gender); m.put("avatar", u.avatar);
        return m;
    }

    // ---------------------------------------------------------------- posts, questions, treasures
    /** fixedTopicId (if any) plus the topics named in the title; none -> the uncategorised topic. */
    List<String> deriveTopics(String fixed, String title) {
        List<String> l = new ArrayList<>();
        if (!blank(fixed)) l.add(topic(fixed).id);
        for (Topic t : topics.values())
            if (!t.id.equals(UNCATEGORISED) && "NORMAL".equals(t.state) && !t.name.isEmpty() && nz(title).contains(t.name) && !l.contains(t.id)) l.add(t.id);
        if (l.isEmpty() && topics.containsKey(UNCATEGORISED)) l.add(UNCATEGORISED);
        return l;
    }
    Treasure newTreasure(User u, Post p, JsonObject b) {
        Treasure t = new Treasure();
        t.id = newId(); t.authorId = u.id; t.postId = p.id;
        fillTreasure(t, b);
        t.unitPrice = jd(prices, "diversionUnitPrice", 0);
        treasures.put(t.id, t);
        return t;
    }
    static void fillTreasure(Treasure t, JsonObject b) {
        if (b == null) throw err(8017, "缺少宝贝信息");
        t.name = nz(dec(js(b, "name"))); t.intro = nz(dec(js(b, "intro")));
        t.linkUrl = nz(js(b, "linkUrl")); t.token = nz(js(b, "token")); t.avatar = nz(js(b, "avatar"));
        t.phoneNum = nz(js(b, "phoneNum")); t.addr = nz(js(b, "addr"));
        JsonElement c = b.get("coordinate");
        if (c != null && c.isJsonArray()) {
            JsonArray a = c.getAsJsonArray();
            t.coordinate = new double[a.size()];
            for (int i = 0; i < a.size(); i++) t.coordinate[i] = a.get(i).getAsDouble();
        } else t.coordinate = new double[0];
    }
    private Object addPost(Req r) {
        User u = me(r);
        notMuted(u);
        return createPost(u, body(r)).id;
    }
    Post createPost(User u, JsonObject b) {
        String title = nz(dec(js(b, "title"))).trim(), body = nz(dec(js(b, "body")));
        if (title.isEmpty() && plain(body).isEmpty()) throw err(8017, "标题和内容不能都为空");
        Post p = new Post();
        p.id = newId(); p.authorId = u.id; p.title = title; p.body = body; p.images = jsList(b, "images");
        p.questionId = nz(js(b, "questionId"));
        Question q = blank(p.questionId) ? null : question(p.questionId);
        if (q != null && p.title.isEmpty()) p.title = q.title; // an answer goes by its question's title
        p.fixedTopicId = nz(js(b, "fixedTopicId"));
        p.topicIds = q != null && blank(p.fixedTopicId) ? new ArrayList<>(q.topicIds) : deriveTopics(p.fixedTopicId, title);
        p.createDate = p.updateDate = now();
        posts.put(p.id, p);
        JsonElement tl = b.get("treasureList");
        if (tl != null && tl.isJsonArray())
            for (JsonElement e : tl.getAsJsonArray()) p.treasureIds.add(newTreasure(u, p, e.getAsJsonObject()).id);
        if (q != null) { // an answer: tell the asker, the followers and whoever asked for an answer
            Set<String> told = new HashSet<>(Collections.singleton(u.id));
            if (told.add(q.authorId)) notice(q.authorId, "NEW_ANSWER_TO_MY_QUESTION", p.id, u.id);
            for (Invite i : invites.values())
                if (q.id.equals(i.questionId) && i.inviteeId.equals(u.id) && told.add(i.requestorId)) notice(i.requestorId, "NEW_ANSWER_FOR_REQUESTOR", p.id, u.id);
            for (String f : q.followers) if (told.add(f)) notice(f, "NEW_ANSWER_TO_FOLLOWING_QUESTION", p.id, u.id);
        } else
            for (User f : users.values()) if (f != u && f.followings.contains(u.id)) notice(f.id, "NEW_POST_FROM_FOLLOWING_USER", p.id, u.id);
        checkLevel(u);
        return p;
    }
    void notice(String uid, String type, String postId, String actorId) {
        User x = users.get(uid);
        if (x != null) x.notices.add(new String[]{type, postId, actorId, null});
    }
    private Object updatePost(Req r) {
        User u = me(r);
        Post p = post(r.vars.get("postId"));
        if (!p.authorId.equals(u.id)) throw err(8014);
        JsonObject b = body(r);
        String title = dec(js(b, "title")), body = dec(js(b, "body"));
        if (title != null) { p.title = title.trim(); if (blank(p.questionId)) p.topicIds = deriveTopics(p.fixedTopicId, p.title); }
        if (body != null) p.body = body;
        if (b.has("images") && !b.get("images").isJsonNull()) p.images = jsList(b, "images");
        for (JsonElement e : arr(b, "treasureNewList")) p.treasureIds.add(newTreasure(u, p, obj(e.getAsJsonObject(), "treasure")).id);
        for (JsonElement e : arr(b, "treasureModifiedList")) {
            Treasure t = treasure(js(e.getAsJsonObject(), "treasureId"));
            if (!t.postId.equals(p.id)) throw err(8014);
            fillTreasure(t, obj(e.getAsJsonObject(), "treasure"));
        }
        for (JsonElement e : arr(b, "treasureRemovedList")) {
            String tid = js(e.getAsJsonObject(), "treasureId");
            Treasure t = treasure(tid);
            if (!t.postId.equals(p.id)) throw err(8014);
            treasures.remove(tid);
            p.treasureIds.remove(tid);
        }
        p.updateDate = now();
        return true;
    }
    static JsonArray arr(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray(); }
    static JsonObject obj(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && e.isJsonObject() ? e.getAsJsonObject() : null; }
    private Object removePost(Req r) {
        User u = me(r);
        Post p = post(r.vars.get("postId"));
        if (!p.authorId.equals(u.id)) throw err(8014);
        posts.remove(p.id);
        treasures.values().removeIf(t -> t.postId.equals(p.id));
        comments.values().removeIf(c -> c.postId.equals(p.id));
        for (User x : users.values()) x.favorates.remove(p.id);
        return true;
    }
    private Object addQuestion(Req r) {
        User u = me(r);
        notMuted(u);
        JsonObject b = body(r);
        Question q = new Question();
        q.title = nz(dec(js(b, "title"))).trim();
        if (q.title.isEmpty()) throw err(8017, "问题标题不能为空");
        q.id = newId(); q.authorId = u.id; q.body = nz(dec(js(b, "body"))); q.images = jsList(b, "images");
        q.fixedTopicId = nz(js(b, "fixedTopicId"));
        q.topicIds = deriveTopics(q.fixedTopicId, q.title);
        q.createDate = q.updateDate = now();
        questions.put(q.id, q);
        checkLevel(u);
        return q.id;
    }
    private Object updateQuestion(Req r) {
        User u = me(r);
        Question q = question(r.vars.get("questionId"));
        if (!q.authorId.equals(u.id)) throw err(8014);
        JsonObject b = body(r);
        String title = dec(js(b, "title")), body = dec(js(b, "body"));
        if (title != null && !title.trim().equals(q.title)) {
            if (answersOf(q.id) > 0) throw err(8016, "问题已有回答，不能修改标题");
            q.title = title.trim();
            q.topicIds = deriveTopics(q.fixedTopicId, q.title);
        }
        if (body != null) q.body = body;
        if (b.has("images") && !b.get("images").isJsonNull()) q.images = jsList(b, "images");
        q.updateDate = now();
        return true;
    }
    /** Up/down votes on posts, comments and treasures; one direction cancels the other. Returns the new count. */
    private Object vote(Req r, String kind, boolean upvote, boolean make) {
        User u = me(r);
        Set<String> up, down;
        Post votedPost = null;
        if (kind.equals("post")) { votedPost = post(r.vars.get("postId")); up = votedPost.up; down = votedPost.down; }
        else if (kind.equals("comment")) {
            Comment c = commentOf(r);
            up = c.up; down = c.down;
        } else { Treasure t = treasure(r.vars.get("treasureId")); up = t.up; down = t.down; }
        Set<String> mine = upvote ? up : down, other = upvote ? down : up;
        if (make) { boolean fresh = mine.add(u.id); other.remove(u.id);
            if (fresh && upvote && votedPost != null) {
                User author = users.get(votedPost.authorId);
                for (User f : users.values())
                    if (f != u && f.followings.contains(u.id) && !f.id.equals(votedPost.authorId)) notice(f.id, "NEW_UPVOTE_FROM_FOLLOWING_USER", votedPost.id, u.id);
                if (author != null) checkLevel(author);
            }
        } else mine.remove(u.id);
        return mine.size();
    }
    Comment commentOf(Req r) {
        Comment c = comment(r.vars.get("commentId"));
        if (!c.postId.equals(r.vars.get("postId"))) throw err(8020);
        return c;
    }
    private Object treasureClick(Req r) {
        User rd = reader(r);
        Treasure t = treasure(r.vars.get("id"));
        Post p = posts.get(t.postId);
        if (rd != null) { t.diversion++; if (p != null) p.diversion++; }
        else { t.anonDiversion++; if (p != null) p.anonDiversion++; }
        if ((rd == null || !rd.id.equals(t.authorId)) && t.unitPrice > 0) income(t.authorId, "DIVERSION", t.unitPrice);
        return true;
    }

    // ---------------------------------------------------------------- comments
    private Object addComment(Req r) {
        User u = me(r);
        notMuted(u);
        Post p = post(r.vars.get("postId"));
        String body = req(r, "body").trim(), opp = nz(str(r, "oppositeId")).trim();
        if (!opp.isEmpty()) user(opp);
        Comment c = new Comment();
        c.id = newId(); c.postId = p.id; c.authorId = u.id; c.oppositeId = opp; c.body = body; c.createDate = now();
        comments.put(c.id, c);
        checkLevel(u);
        return c.id;
    }
    private Object commentContext(Req r) {
        User rd = reader(r);
        Comment c0 = commentOf(r);
        String a = c0.authorId, b = addressee(c0);
        List<Comment> l = comments.values().stream().filter(c -> c.postId.equals(c0.postId)
                && ((c.authorId.equals(a) && addressee(c).equals(b)) || (c.authorId.equals(b) && addressee(c).equals(a)))
                && !(c.hiddenByOpposite && rd != null && rd.id.equals(addressee(c)))).collect(Collectors.toList());
        l.sort(Comparator.comparingLong(c -> c.createDate));
        return page(l, r, 10, c -> commentView(c, rd));
    }

    // ---------------------------------------------------------------- feed, topics
    private Object generalFind(Req r) {
        User rd = reader(r);
        if (r.json == null || !r.json.isJsonArray()) throw err(8017, "需要 JSON 数组");
        List<Object> out = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String tid = nz(js(o, "topicId")), method = nz(js(o, "generalFindMethod"));
            int idx = o.has("pageIndex") ? o.get("pageIndex").getAsInt() : 1, size = o.has("pageSize") ? o.get("pageSize").getAsInt() : 10;
            boolean all = tid.isEmpty() || tid.equals("*");
            Topic t = all ? null : topic(tid);
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("generalFindMethod", method);
            res.put("topicId", tid);
            res.put("topicName", t == null ? "" : t.name);
            if (method.equals("POST") || method.equals("POST_WITH_TOPIC"))
                res.put("page", page(newestFirst(posts.values().stream().filter(p -> all || p.topicIds.contains(tid)).collect(Collectors.toList()), p -> p.createDate), idx, size, p -> postView(p, rd)));
            else if (method.equals("QUESTION_WITH_TOPIC"))
                res.put("page", page(newestFirst(questions.values().stream().filter(q -> all || q.topicIds.contains(tid)).collect(Collectors.toList()), q -> q.createDate), idx, size, q -> questionView(q, rd)));
            else throw err(8017, "generalFindMethod 无效: " + method);
            out.add(res);
        }
        return out;
    }
    private Object createTopic(Req r) {
        User u = me(r);
        notMuted(u);
        String name = req(r, "name").trim();
        if (name.length() > 20 || !name.codePoints().allMatch(Character::isLetterOrDigit)) throw err(8029);
        for (Topic t : topics.values()) if (t.name.equalsIgnoreCase(name)) throw err(8026);
        Topic t = new Topic();
        t.id = newId(); t.name = name; t.avatar = nz(str(r, "avatar")); t.intro = nz(str(r, "intro"));
        t.creatorId = u.id; t.createDate = now();
        topics.put(t.id, t);
        return t.id;
    }
    /** Coarse segmentation: split on anything not a letter or digit, then cut known topic names out of each run. */
    List<String> analyse(String s) {
        List<String> names = topics.values().stream().filter(t -> !t.id.equals(UNCATEGORISED)).map(t -> t.name)
                .sorted((a, b) -> b.length() - a.length()).collect(Collectors.toList());
        List<String> out = new ArrayList<>();
        for (String run : s.split("[^\\p{L}\\p{N}]+")) {
            if (run.isEmpty()) continue;
            int i = 0, start = 0;
            while (i < run.length()) {
                String hit = null;
                for (String n : names) if (!n.isEmpty() && run.startsWith(n, i)) { hit = n; break; }
                if (hit == null) { i++; continue; }
                if (i > start) out.add(run.substring(start, i));
                out.add(hit);
                i += hit.length();
                start = i;
            }
            if (start < run.length()) out.add(run.substring(start));
        }
        if (out.isEmpty()) throw err(8017, "无法分词");
        return out;
    }

    // ---------------------------------------------------------------- @, requests, messages, notices
    boolean at(User u, String targetUserId, String cate, String targetId) {
        User d = user(targetUserId);
        if (d == u) throw err(8016, "不能@自己");
        target(cate, targetId);
        for (At a : ats.values())
            if (a.aterId.equals(u.id) && a.oppositeId.equals(d.id) && a.category.equals(cate) && a.targetId.equals(targetId)) return false;
        At a = new At();
        a.id = newId(); a.aterId = u.id; a.oppositeId = d.id; a.category = cate; a.targetId = targetId; a.createDate = now();
        ats.put(a.id, a);
        return true;
    }
    private Object multiplyAt(Req r) {
        User u = me(r);
        JsonObject b = body(r);
        String cate = nz(js(b, "cate")), tid = nz(js(b, "targetId"));
        if (!Arrays.asList("POST", "ANSWER", "COMMENT", "MESSAGE", "QUESTION").contains(cate) || tid.isEmpty()) throw err(8017);
        target(cate, tid);
        List<String> who = jsList(b, "users2at");
        for (String id : who) user(id);
        int made = 0;
        for (String id : who) if (at(u, id, cate, tid)) made++;
        if (made < who.size()) throw made == 0 ? err(8034) : err(8035);
        return true;
    }
    private Object requestToAnswer(Req r) {
        User u = me(r);
        User d = user(r.vars.get("userId"));
        if (d == u) throw err(8016, "不能邀请自己");
        String qid = blank(str(r, "questionId")) ? null : question(str(r, "questionId")).id;
        for (Invite i : invites.values())
            if (i.requestorId.equals(u.id) && i.inviteeId.equals(d.id) && Objects.equals(i.questionId, qid)) throw err(8037);
        Invite i = new Invite();
        i.id = newId(); i.requestorId = u.id; i.inviteeId = d.id; i.questionId = qid; i.msg = nz(str(r, "msg")); i.createDate = now();
        invites.put(i.id, i);
        return i.id;
    }
    private Object sendMessage(Req r) {
        User u = me(r);
        notMuted(u);
        User d = user(r.vars.get("userId"));
        if (d == u) throw err(8016, "不能给自己发私信");
        Msg x = new Msg();
        x.id = newId(); x.authorId = u.id; x.oppositeId = d.id; x.body = req(r, "body"); x.createDate = now();
        messages.put(x.id, x);
        return x.id;
    }
    private Object commonMessages(Req r) {
        User u = me(r);
        List<Object> out = new ArrayList<>();
        for (String[] n : u.notices) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", n[0]);
            if (n[0].equals("USER_LEVEL_UP")) m.put("data", n[3]);
            else {
                Post p = posts.get(n[1]);
                if (p == null) continue;
                if (n[0].equals("NEW_UPVOTE_FROM_FOLLOWING_USER")) {
                    User a = users.get(n[2]);
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("actorId", n[2]); d.put("actorName", a == null ? "" : a.name); d.put("actorAvatar", a == null ? "" : a.avatar);
                    d.put("postProfile", postView(p, u));
                    m.put("data", d);
                } else m.put("data", postView(p, u));
            }
            out.add(m);
        }
        u.notices.clear();
        return out;
    }
    private Object topUser(Req r) {
        reader(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topAuthorList", ranking(p -> blank(p.questionId)));
        m.put("topHelperList", ranking(p -> !blank(p.questionId)));
        return m;
    }
    /** Users ranked by upvotes on their posts (or answers), then by how many they wrote; top 10. */
    private List<Object> ranking(Predicate<Post> kind) {
        Map<String, int[]> score = new HashMap<>();
        for (Post p : posts.values()) if (kind.test(p)) { int[] s = score.computeIfAbsent(p.authorId, k -> new int[2]); s[0] += p.up.size(); s[1]++; }
        return score.entrySet().stream().filter(e -> users.containsKey(e.getKey()))
                .sorted((a, b) -> a.getValue()[0] != b.getValue()[0] ? b.getValue()[0] - a.getValue()[0] : b.getValue()[1] - a.getValue()[1])
                .limit(10).map(e -> {
                    User u = users.get(e.getKey());
                    Map<String, Object> x = new LinkedHashMap<>();
                    x.put("authorId", u.id); x.put("authorName", u.name); x.put("authorAvatar", u.avatar); x.put("lv", u.level);
                    return (Object) x;
                }).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- account, group, columns
    void income(String uid, String kind, double amount) {
        User u = users.get(uid);
        if (u == null) return;
        Income i = new Income();
        i.userId = uid; i.kind = kind; i.amount = amount; i.date = now();
        incomes.add(i);
        u.balance += amount;
    }
    static long startOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
    double sum(String uid, String kind, boolean yesterdayOnly) {
        long today = startOfDay(now()), yesterday = startOfDay(today - 1);
        return Math.round(incomes.stream().filter(i -> i.userId.equals(uid) && i.kind.equals(kind) && (!yesterdayOnly || (i.date >= yesterday && i.date < today)))
                .mapToDouble(i -> i.amount).sum() * 100) / 100.0;
    }
    int todayReferrals(String uid) {
        long today = startOfDay(now());
        return (int) incomes.stream().filter(i -> i.userId.equals(uid) && i.kind.equals("REFERRAL") && i.date >= today).count();
    }
    private Object account(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id); m.put("alipay", u.alipay); m.put("balance", Math.round(u.balance * 100) / 100.0); m.put("name", u.accountName);
        m.put("totalReferralIncome", sum(u.id, "REFERRAL", false));
        m.put("yesterdayReferralIncome", sum(u.id, "REFERRAL", true));
        m.put("yesterdayLesserReferralIncome", sum(u.id, "LESSER_REFERRAL", true));
        m.put("totalDiversionIncome", sum(u.id, "DIVERSION", false));
        m.put("yesterdayDiversionIncome", sum(u.id, "DIVERSION", true));
        for (String k : new String[]{"hotAreaReferralUnitPrice", "defaultReferralUnitPrice", "hotAreaLesserReferralUnitPrice", "defaultLesserReferralUnitPrice"})
            m.put(k, jd(prices, k, 0));
        int limit = (int) jd(prices, "dailyReferralCountLimit", 0), today = todayReferrals(u.id);
        m.put("payMethodBound", u.payMethodBound);
        m.put("referralEnable", "NORMAL".equals(u.state) && today < limit);
        m.put("todayReferralCount", today);
        m.put("dailyReferralCountLimit", limit);
        m.put("referralExpirationDate", u.referralExpirationDate);
        m.put("hotAreaDetailList", hotAreas);
        return m;
    }
    private Object withdraw(Req r) {
        User u = me(r);
        int amount = intParam(r, "amount", 0);
        if (amount <= 0) throw err(8017, "提现金额无效");
        if (!u.payMethodBound) throw err(8016, "请先绑定支付宝");
        if (amount > u.balance + 1e-9) throw err(8047);
        for (Withdrawal w : withdrawals) if (w.userId.equals(u.id) && now() - w.date < DAY) throw err(8039); // processed after a day
        Withdrawal w = new Withdrawal();
        w.id = newId(); w.userId = u.id; w.amount = amount; w.date = now();
        withdrawals.add(w);
        u.balance -= amount;
        return w.id;
    }
    List<User> downlines(String uid) { return users.values().stream().filter(x -> uid.equals(x.uplineId)).collect(Collectors.toList()); }
    private Object groupDetail(User u) {
        List<User> d = downlines(u.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("upline", u.uplineId != null && users.containsKey(u.uplineId) ? brief(users.get(u.uplineId)) : null);
        m.put("downlines", d.stream().map(this::brief).collect(Collectors.toList()));
        m.put("downlineNumber", d.size());
        m.put("downline2Number", d.stream().mapToInt(x -> downlines(x.id).size()).sum());
        m.put("updateDate", u.groupUpdateDate);
        return m;
    }
    private Object joinGroup(Req r) {
        User u = me(r);
        User up = byMobile(req(r, "mobile").trim());
        if (up == null) throw err(8004);
        if (!"NORMAL".equals(u.userRole)) throw err(8014);
        if (up == u) throw err(8016, "不能加入自己");
        for (User x = up; x != null; x = x.uplineId == null ? null : users.get(x.uplineId))
            if (x == u) throw err(8016, "不能加入自己的下线");
        if (u.groupUpdateDate != 0 && now() - u.groupUpdateDate < 90 * DAY) throw err(8016, "90天内只能加入一次");
        join(u, up);
        return true;
    }
    private void join(User u, User up) {
        u.uplineId = up.id; u.groupUpdateDate = now();
        // the new upline earns a referral (hot-area price if the member registered inside a hot area), its upline a lesser one
        boolean hot = hotAreas.stream().anyMatch(h -> distance(u.lat, u.lng, jd(h, "lat", 0), jd(h, "lng", 0)) <= jd(h, "radius", 0));
        if (todayReferrals(up.id) < (int) jd(prices, "dailyReferralCountLimit", 0)) {
            income(up.id, "REFERRAL", jd(prices, hot ? "hotAreaReferralUnitPrice" : "defaultReferralUnitPrice", 0));
            if (up.uplineId != null) income(up.uplineId, "LESSER_REFERRAL", jd(prices, hot ? "hotAreaLesserReferralUnitPrice" : "defaultLesserReferralUnitPrice", 0));
        }
    }
    private Object columns(Req r) {
        reader(r);
        Double lat = dblParam(r, "lat"), lng = dblParam(r, "lng");
        List<Object[]> l = new ArrayList<>();
        for (JsonObject c : columns) {
            Topic t = topics.get(js(c, "topicId"));
            if (t == null) continue;
            double d = lat == null || lng == null ? 0 : distance(lat, lng, jd(c, "lat", 0), jd(c, "lng", 0));
            if (d > jd(c, "radius", 0)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("topicId", t.id); m.put("name", t.name); m.put("avatar", t.avatar); m.put("intro", nz(js(c, "intro")).isEmpty() ? t.intro : js(c, "intro"));
            m.put("followersNumber", followersOfTopic(t.id)); m.put("lat", jd(c, "lat", 0)); m.put("lng", jd(c, "lng", 0));
            m.put("radius", jd(c, "radius", 0)); m.put("distance", Math.round(d));
            l.add(new Object[]{d, m});
        }
        l.sort(Comparator.comparingDouble(x -> (Double) x[0]));
        return l.stream().map(x -> x[1]).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- places (AMap input tips), uploads
    /** Places whose name/address/district holds the keyword, in the city (name or adcode; empty = any). */
    synchronized List<Object> inputTips(String keywords, String city) {
        String k = nz(keywords).trim().toLowerCase(), c = nz(city).trim();
        List<Object> out = new ArrayList<>();
        if (k.isEmpty()) return out;
        // Only the places list read from seed.json is searched, by plain substring. AMap's input
        // tips service searches its own place data.
        for (JsonObject p : places) {
            String hay = (nz(js(p, "name")) + " " + nz(js(p, "address")) + " " + nz(js(p, "district"))).toLowerCase();
            String pc = nz(js(p, "city")), pa = nz(js(p, "adcode"));
            String cityName = c.replaceAll("[市省]$", ""), area = c.matches("\\d{6}") ? c.replaceAll("(00)+$", "") : null;
            boolean inCity = c.isEmpty() || (!cityName.isEmpty() && pc.contains(cityName)) || (area != null && pa.startsWith(area))
                    || c.equals(nz(js(p, "citycode")));
            if (hay.contains(k) && inCity) out.add(p);
        }
        return out;
    }
    String uploadToken(String businessType) {
        long deadline = now() / 1000 + 3600;
        String policy = "{\"scope\":\"dorsario-" + businessType.toLowerCase() + "\",\"deadline\":" + deadline + "}";
        String enc = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(qiniuSecret, "HmacSHA1"));
            String sign = Base64.getUrlEncoder().encodeToString(mac.doFinal(enc.getBytes(StandardCharsets.UTF_8)));
            // Laid out like a Qiniu upload token (access key, then the url-safe base64 HMAC-SHA1
            // of the encoded policy, then the encoded policy). Here, though, the access key is a
            // fixed word and the secret is the random qiniuSecret drawn in the constructor, so
            // Qiniu itself would not accept the token.
            String token = "stubAccessKey:" + sign + ":" + enc;
            uploadTokens.put(token, deadline);
            return token;
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    synchronized boolean uploadTokenValid(String token) {
        Long d = token == null ? null : uploadTokens.get(token);
        // Validity here is only a lookup among the tokens this store issued plus a deadline check.
        // Qiniu instead verifies the signature against the secret behind the access key.
        return d != null && d >= now() / 1000;
    }
    synchronized void putFile(String key, byte[] data, String type) { files.put(key, new Object[]{data, type}); }
    synchronized Object[] getFile(String key) { return files.get(key); }
    /** Qiniu's etag of a small file: url-safe base64 of 0x16 + SHA-1. */
    static String qiniuEtag(byte[] data) {
        try {
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(data), out = new byte[21];
            // Data of every size gets the single-block 0x16 form here. Qiniu splits data into 4 MB
            // blocks, and when there is more than one block it prefixes 0x96 to the SHA-1 of the
            // blocks' SHA-1s.
            out[0] = 0x16;
            System.arraycopy(sha, 0, out, 1, 20);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ---------------------------------------------------------------- seed
    private void seed() {
        JsonObject s;
        try (InputStreamReader in = new InputStreamReader(Objects.requireNonNull(StubServer.class.getResourceAsStream("seed.json"), "seed.json missing"), StandardCharsets.UTF_8)) {
            s = new JsonParser().parse(in).getAsJsonObject();
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        version = s.getAsJsonObject("version");
        prices = s.getAsJsonObject("prices");
        Map<String, String> topicByName = new HashMap<>();
        for (JsonElement e : arr(s, "topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.id = o.has("id") ? js(o, "id") : newId(); t.name = js(o, "name"); t.intro = nz(js(o, "intro")); t.avatar = nz(js(o, "avatar"));
            t.createDate = now();
            topics.put(t.id, t);
            topicByName.put(t.name, t.id);
        }
        for (JsonElement e : arr(s, "columns")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("topicId", topicByName.get(js(o, "topic")));
            columns.add(o);
        }
        for (JsonElement e : arr(s, "hotAreas")) hotAreas.add(e.getAsJsonObject());
        for (JsonElement e : arr(s, "places")) places.add(e.getAsJsonObject());
        Map<String, User> byMobile = new HashMap<>();
        long t0 = now();
        for (JsonElement e : arr(s, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = newId(); u.mobile = js(o, "mobile"); u.name = js(o, "name"); u.signature = nz(js(o, "signature"));
            u.gender = o.has("gender") ? js(o, "gender") : "MALE"; u.residence = nz(js(o, "residence")); u.occupation = nz(js(o, "occupation"));
            u.userRole = o.has("userRole") ? js(o, "userRole") : "NORMAL"; u.userRight = o.has("userRight") ? js(o, "userRight") : "NORMAL";
            if (o.has("shop")) { JsonObject p = o.getAsJsonObject("shop"); u.shop = new double[]{jd(p, "lat", 0), jd(p, "lng", 0), jd(p, "radius", 0)}; }
            u.balance = jd(o, "balance", 0);
            u.alipay = nz(js(o, "alipay")); u.accountName = nz(js(o, "accountName")); u.payMethodBound = !u.alipay.isEmpty();
            u.lat = jd(o, "lat", 0); u.lng = jd(o, "lng", 0); u.createDate = t0 - 30 * DAY;
            setPassword(u, js(o, "password"));
            for (String tn : jsList(o, "followingTopics")) u.followingTopics.add(topicByName.get(tn));
            for (String tn : jsList(o, "familiarTopics")) u.familiarTopics.add(topicByName.get(tn));
            users.put(u.id, u);
            byMobile.put(u.mobile, u);
        }
        for (JsonElement e : arr(s, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = byMobile.get(js(o, "mobile"));
            for (String m : jsList(o, "follows")) u.followings.add(byMobile.get(m).id);
            if (o.has("upline")) { u.uplineId = byMobile.get(js(o, "upline")).id; u.groupUpdateDate = t0 - (long) jd(o, "joinedDaysAgo", 10) * DAY; }
        }
        int n = 0;
        for (JsonElement e : arr(s, "questions")) {
            JsonObject o = e.getAsJsonObject();
            Question q = new Question();
            q.id = newId(); q.authorId = byMobile.get(js(o, "author")).id; q.title = js(o, "title"); q.body = nz(js(o, "body"));
            q.topicIds = deriveTopics(null, q.title);
            q.createDate = q.updateDate = t0 - (100 - n++) * 3_600_000L;
            questions.put(q.id, q);
            o.addProperty("_id", q.id);
        }
        for (JsonElement e : arr(s, "posts")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            User u = byMobile.get(js(o, "author"));
            if (o.has("answerTo")) o.addProperty("questionId", js(arr(s, "questions").get(o.get("answerTo").getAsInt()).getAsJsonObject(), "_id"));
            Post p = createPost(u, o);
            p.createDate = p.updateDate = t0 - (100 - n++) * 3_600_000L;
            for (String m : jsList(o, "upvotedBy")) p.up.add(byMobile.get(m).id);
        }
        for (User u : users.values()) { u.notices.clear(); u.level = levelOf(exp(u)); }
    }
}

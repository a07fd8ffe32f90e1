// Stands in for the app's server (NetService at NetConstants' host), which can't be had here:
// a small NanoHTTPD server on 127.0.0.1 that keeps its data in memory and answers ResultData JSON.
package com.cylatra.liferange.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer extends NanoHTTPD {

    // 基础信息 (app/getBaseInfo)，测试可改
    public String localAddress = "杭州市西湖区";
    public int isOpenCharge = 0;
    public String charge = "1.00";
    public int isTop = 0;
    public String topCharge = "5.00";

    // 服务器数据
    public final Map<String, User> users = new LinkedHashMap<>();                  // account -> user
    public final Map<String, String> passwords = new HashMap<>();                  // account -> pwd
    public final Map<String, Map<String, String>> answers = new HashMap<>();       // account -> q1..q3, a1..a3
    public final List<Post> posts = new ArrayList<>();                             // oldest first
    public final Map<String, List<Message>> messages = new HashMap<>();            // circleId -> messages
    public final List<String> reports = new ArrayList<>();                         // reported circle ids
    public final Map<String, Order> orders = new HashMap<>();                      // outTradeNo -> order
    public final Map<String, byte[]> images = new HashMap<>();                     // path -> bytes

    private static final String[] QUESTIONS = {"您母亲的名字是？", "您出生的城市是？", "您小学的名字是？"};
    private static final String[] CATEGORIES = {"土地", "房屋出租", "农机具车", "二手交易", "牲畜农产品", "同城信息", "求职招聘", "同城小吃"};
    // 二级分类，下标为 pid - 1；6 和 8 没有
    private static final String[][] SUB_CATEGORIES = {
            {"耕地", "林地", "宅基地"}, {"整租", "合租", "商铺"}, {"拖拉机", "收割机", "农用车"},
            {"家电", "家具", "数码"}, {"牲畜", "粮油", "果蔬"}, {}, {"招聘", "求职"}, {}};

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private int seq;

    public static class User {
        public String account, code, name;
    }

    public static class Post {
        public String id, title, content, name, phone, img, applyTime, isTop, userCode;
        public int categoryId, pid;
    }

    public static class Message {
        public String content, msgUserAccount, msgUserName, messageTime;
    }

    public static class Order {
        public String outTradeNo, totalAmount, paySource, circleId;
    }

    public StubServer(int port) {
        super("127.0.0.1", port);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 9090);
        server.start(SOCKET_READ_TIMEOUT, false);
        System.out.println("Stub server at http://127.0.0.1:" + server.getListeningPort());
    }

    @Override
    public Response serve(IHTTPSession session) {
        byte[] image;
        synchronized (this) {
            image = images.get(session.getUri());
        }
        if (Method.GET.equals(session.getMethod()) && image != null) {
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(session.getUri()),
                    new ByteArrayInputStream(image), image.length);
        }
        Map<String, String> files = new HashMap<>();
        Object answer;
        try {
            session.parseBody(files);
            // 同名的图片 part 被 NanoHTTPD 依次命名为 img, img1, img2...，文件名是同名参数的最后一个值
            List<byte[]> imgs = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String k = "img"; files.containsKey(k); k = "img" + imgs.size()) {
                imgs.add(Files.readAllBytes(Paths.get(files.get(k))));
                List<String> v = session.getParameters().get(k);
                names.add(v.get(v.size() - 1));
            }
            Map<String, String> p = new HashMap<>();
            session.getParameters().forEach((k, v) -> p.put(k, v.get(0)));
            synchronized (this) {
                answer = handle(session.getUri().substring(1), p, imgs, names);
            }
        } catch (IOException | ResponseException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, e.getMessage());
        }
        if (answer == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", gson.toJson(answer));
    }

    private Object handle(String path, Map<String, String> p, List<byte[]> imgs, List<String> imgNames) throws IOException {
        switch (path) {
            case "user/regist": {
                if (users.containsKey(p.get("account"))) return fail("该账号已注册");
                User u = new User();
                u.account = p.get("account");
                u.code = "U" + (++seq);
                u.name = p.get("name");
                users.put(u.account, u);
                passwords.put(u.account, p.get("pwd"));
                return ok(u);
            }
            case "user/login": {
                User u = users.get(p.get("account"));
                if (u == null) return fail("账号不存在");
                if (!passwords.get(u.account).equals(p.get("pwd"))) return fail("密码错误");
                return ok(u);
            }
            case "user/getQuestionList": {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < QUESTIONS.length; i++) list.add(map("id", "" + (i + 1), "question", QUESTIONS[i], "answer", ""));
                return ok(list);
            }
            case "user/saveQueAnswer": {
                if (!users.containsKey(p.get("userAccount"))) return fail("账号不存在");
                answers.put(p.get("userAccount"), p);
                return ok(null);
            }
            case "user/getQueAnswer": {
                User u = users.get(p.get("userAccount"));
                if (u == null) return fail("账号不存在");
                Map<String, String> a = answers.getOrDefault(u.account, Collections.emptyMap());
                List<Object> questions = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    String q = a.get("q" + i);
                    if (q != null) questions.add(map("id", q, "question", QUESTIONS[Integer.parseInt(q) - 1]));
                }
                return ok(map("userAccount", u.account, "userCode", u.code, "questions", questions,
                        "a1", a.get("a1"), "a2", a.get("a2"), "a3", a.get("a3")));
            }
            case "user/mdfPwd": {
                if (!users.containsKey(p.get("account"))) return fail("账号不存在");
                passwords.put(p.get("account"), p.get("pwd"));
                return ok(null);
            }
            case "user/logout": {
                User u = users.remove(p.get("account"));
                if (u == null) return fail("账号不存在");
                passwords.remove(u.account);
                answers.remove(u.account);
                for (Post post : posts) {
                    if (!u.code.equals(post.userCode)) continue;
                    messages.remove(post.id);
                    for (String img : post.img.split(",")) images.remove(img);
                }
                posts.removeIf(post -> u.code.equals(post.userCode));
                return ok(null);
            }
            case "app/getBaseInfo":
                return ok(map("localAddress", localAddress, "isOpenCharge", isOpenCharge, "charge", charge,
                        "isTop", isTop, "topCharge", topCharge));
            case "life/getCategories": {
                String pid = p.getOrDefault("pid", "");
                List<Object> list = new ArrayList<>();
                if (pid.isEmpty() || pid.equals("0")) {
                    for (int i = 0; i < CATEGORIES.length; i++) list.add(map("id", i + 1, "name", CATEGORIES[i], "parentId", 0));
                    return ok(list);
                }
                int parent = Integer.parseInt(pid);
                if (parent < 1 || parent > CATEGORIES.length) return fail("分类不存在");
                String[] subs = SUB_CATEGORIES[parent - 1];
                // 二级分类 id 为 pid * 10 + 序号，与一级不重复
                for (int i = 0; i < subs.length; i++) list.add(map("id", parent * 10 + i + 1, "name", subs[i], "parentId", parent));
                return ok(list);
            }
            case "life/publishCircle": {
                if (userByCode(p.get("userCode")) == null) return fail("用户不存在");
                Post post = new Post();
                post.id = "" + (++seq);
                post.userCode = p.get("userCode");
                post.title = p.get("title");
                post.content = p.get("content");
                post.name = p.get("name");
                post.phone = p.get("phone");
                post.categoryId = Integer.parseInt(p.getOrDefault("categoryId", "0"));   // 未带分类时为 0
                post.pid = Integer.parseInt(p.getOrDefault("pid", "0"));
                post.applyTime = now("yyyy-MM-dd HH:mm");
                post.isTop = "0";
                List<String> paths = new ArrayList<>();
                for (int i = 0; i < imgs.size(); i++) {
                    String name = imgNames.get(i);
                    String url = "/upload/" + post.id + "_" + (i + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                    images.put(url, imgs.get(i));
                    paths.add(url);
                }
                post.img = String.join(",", paths);
                posts.add(post);
                return ok(post);
            }
            case "life/getHomeCircleList": {
                List<Post> list = newestFirst();
                list.sort((a, b) -> b.isTop.compareTo(a.isTop));   // 置顶在前，稳定排序保留新旧顺序
                return ok(list);
            }
            case "life/getCircleList": {
                String userCode = p.getOrDefault("userCode", ""), categoryId = p.getOrDefault("categoryId", "");
                List<Post> list = newestFirst();
                if (!userCode.isEmpty()) list.removeIf(post -> !userCode.equals(post.userCode));
                // 分类 id 唯一，一级分类也匹配其二级分类下的信息
                if (!categoryId.isEmpty()) list.removeIf(post -> !categoryId.equals("" + post.categoryId) && !categoryId.equals("" + post.pid));
                return ok(list);
            }
            case "life/searchCircles": {
                String key = p.get("key");
                List<Post> list = newestFirst();
                list.removeIf(post -> !(post.title != null && post.title.contains(key)) && !(post.content != null && post.content.contains(key)));
                return ok(list);
            }
            case "life/getCircleDes": {
                Post post = post(p.get("id"));
                return post == null ? fail("信息不存在") : ok(post);
            }
            case "life/saveMsg": {
                if (post(p.get("circleId")) == null) return fail("信息不存在");
                User u = userByCode(p.get("messageUserCode"));
                if (u == null) return fail("用户不存在");
                Message m = new Message();
                m.content = p.get("content");
                m.msgUserAccount = u.account;
                m.msgUserName = u.name;
                m.messageTime = now("yyyy-MM-dd HH:mm");
                messages.computeIfAbsent(p.get("circleId"), k -> new ArrayList<>()).add(m);
                return ok(null);
            }
            case "life/getCircleMsgList": {
                if (post(p.get("circleId")) == null) return fail("信息不存在");
                return ok(messages.getOrDefault(p.get("circleId"), new ArrayList<>()));
            }
            case "life/reportCircle": {
                if (post(p.get("id")) == null) return fail("信息不存在");
                reports.add(p.get("id"));
                return ok(null);
            }
            case "life/isCircleTop": {
                Post post = post(p.get("id"));
                if (post == null) return fail("信息不存在");
                post.isTop = p.get("isTop");
                return ok(null);
            }
            case "pay/getPayInfo": {
                if (post(p.get("circleId")) == null) return fail("信息不存在");
                Order o = new Order();
                o.outTradeNo = now("yyyyMMddHHmmss") + (++seq);
                o.totalAmount = p.get("totalAmount");
                o.paySource = p.get("paySource");
                o.circleId = p.get("circleId");
                orders.put(o.outTradeNo, o);
                // 订单串：url 编码的 key=value 对
                StringBuilder payInfo = new StringBuilder("outTradeNo=" + o.outTradeNo);
                for (String k : new String[]{"totalAmount", "circleId", "paySource", "type", "userCode"}) {
                    payInfo.append('&').append(k).append('=').append(URLEncoder.encode(p.get(k), "UTF-8"));
                }
                return ok(map("order", o, "payInfo", payInfo.toString()));
            }
            case "pay/checkPay":
                // 无法向支付平台查询，订单一律未支付
                return fail(orders.containsKey(p.get("outTradeNo")) ? "订单未支付" : "订单不存在");
            default:
                return null;
        }
    }

    private List<Post> newestFirst() {
        List<Post> list = new ArrayList<>(posts);
        Collections.reverse(list);
        return list;
    }

    private Post post(String id) {
        for (Post post : posts) if (post.id.equals(id)) return post;
        return null;
    }

    private User userByCode(String code) {
        for (User u : users.values()) if (u.code.equals(code)) return u;
        return null;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return map("result", 200, "message", "成功", "data", data);
    }

    private static Map<String, Object> fail(String message) {
        return map("result", 400, "message", message, "data", null);
    }
}

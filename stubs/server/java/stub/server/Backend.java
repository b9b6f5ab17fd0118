// Stand-in for the community backend (the ApiService endpoints under /ils/), its SMS gateway,
// the weather service and WeChat's OAuth token exchange. In-memory state seeded from seed.json.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.*;
import java.util.stream.Collectors;

/**
 * Answers the app's calls from state built once from the seed and held only in memory, so
 * registrations, uploads, deletions and setting changes last only as long as the process. api
 * dispatches on "<group>/<name>". The sign-in, code and lookup endpoints run without a token. The
 * user, notice, asset, set, device and feedback groups then need a token header matching the
 * single token that user/getToken last issued for some user. Any other path gives null. All entry
 * points are synchronized, so calls run one at a time.
 */
final class Backend {
    static final class Person { String phone, name, houseownerRelation, imagepath, isAcceptCall1; }
    static final class House { String houseid, communityId, address, doorNum, imagePath; Person owner; List<Person> lodgers = new ArrayList<>(); }
    static final class Entrance { String communityId, deviceNo, address, deviceType, isOpen; boolean offline; }
    static final class Account { String sysUserId, phone, pwd, userName, userNickname, picUrl, equipmentNo, chatNo; Map<String, String> info; }
    static final class Message { String id, phone, communityId, noticeType, noticeTitle, noticeContent, noticeTime; boolean read; }
    static final class City { int[] tem; List<String> air; }
    static final class Weather { String defaultCity; Map<String, City> cities; List<String> hours, wea, win_speed; }
    static final class Seed {
        List<Map<String, String>> communities, services, banners;
        List<House> houses; List<Entrance> entrances; List<Map<String, String>> cars;
        List<Account> users; List<Message> messages; List<Map<String, Object>> faults;
        Map<String, String> wechatCodes, version, pages; Map<String, List<Map<String, String>>> dictionaries;
        Weather weather;
    }
    /** One request: endpoint args (path segments), query, headers, body; multipart text fields and files {field, filename, latin-1 bytes}. */
    interface Req { String arg(int i); String query(String name); String header(String name); String body(); Map<String, String> fields(); List<String[]> files(); }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long CODE_TTL = 10 * 60_000L;
    private static final String BAD_CODE = "验证码错误或已过期";
    private final Seed data;
    private final Random rnd = new SecureRandom();
    private final Map<String, String> tokens = new HashMap<>();       // sysUserId -> current token
    private final Map<String, String[]> sms = new HashMap<>();        // phone/type -> {code, millis}
    private final Set<String> verified = new HashSet<>();             // phones that passed user/checked
    private final Map<String, String> quickOpen = new HashMap<>();    // sysUserId/deviceNo -> isOpen
    private final Map<String, byte[]> files = new HashMap<>();        // upload/<name> -> bytes
    final List<Map<String, Object>> records = new ArrayList<>();       // faults, complaints, feedback, passes, door opens
    private int seq = 2000;

    Backend(Seed seed) {
        data = seed;
        records.addAll(data.faults);
    }

    // ---- lookups ----
    Account acc(String phone) { return data.users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null); }
    Account user(String id) { return data.users.stream().filter(u -> u.sysUserId.equals(id)).findFirst().orElse(null); }
    House house(String id) { return data.houses.stream().filter(h -> h.houseid.equals(id)).findFirst().orElse(null); }
    Entrance entrance(String no) { return data.entrances.stream().filter(e -> e.deviceNo.equals(no)).findFirst().orElse(null); }
    List<Person> members(House h) { List<Person> l = new ArrayList<>(); l.add(h.owner); l.addAll(h.lodgers); return l; }
    List<House> houses(Account u) {
        return u == null ? List.of() : data.houses.stream().filter(h -> members(h).stream().anyMatch(p -> p.phone.equals(u.phone))).toList();
    }
    Set<String> communities(Account u) { return houses(u).stream().map(h -> h.communityId).collect(Collectors.toCollection(LinkedHashSet::new)); }
    Map<String, String> community(String id) { return data.communities.stream().filter(c -> c.get("communityId").equals(id)).findFirst().orElse(Map.of()); }
    boolean isOwner(Account u) { return data.houses.stream().anyMatch(h -> h.owner.phone.equals(u.phone)); }
    String personName(String phone) { return data.houses.stream().flatMap(h -> members(h).stream()).filter(p -> p.phone.equals(phone)).map(p -> p.name).findFirst().orElse(phone); }
    String image(Person p) { Account a = acc(p.phone); return a != null && a.picUrl != null ? a.picUrl : p.imagepath != null ? p.imagepath : "/img/avatar.png"; }
    List<Message> msgs(Account u, String cid) { return data.messages.stream().filter(m -> m.phone.equals(u.phone) && m.communityId.equals(cid)).toList(); }
    int unread(Account u, String cid) { return (int) msgs(u, cid).stream().filter(m -> !m.read).count(); }

    // ---- helpers ----
    static Map<String, Object> map(Object... kv) { Map<String, Object> r = new LinkedHashMap<>(); for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]); return r; }
    static Map<String, Object> env(int code, String msg, Object data) { return map("retCode", code, "msg", msg, "data", data); }
    static Map<String, Object> ok(String msg, Object data) { return env(0, msg, data); }
    static Map<String, Object> fail(String msg) { return env(1, msg, null); }
    @SuppressWarnings("unchecked") static <T> T json(String s, Class<?> c) { return (T) GSON.fromJson(s, c); }
    static boolean empty(String s) { return s == null || s.isEmpty(); }
    static String now(String fmt) { return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date()); }

    Map<String, Object> userJson(Account u) {
        return map("userId", u.sysUserId, "sysUserId", u.sysUserId, "userName", u.userName, "userMobile", u.phone, "picUrl", u.picUrl,
                "isAuthorization", houses(u).isEmpty() ? "0" : "1", "isOwner", isOwner(u) ? "1" : "0", "pwd", u.pwd, "status", "1",
                "userNickname", u.userNickname);
    }
    Map<String, Object> houseJson(House h, Account u) {
        return map("houseid", h.houseid, "communityId", h.communityId, "communityName", community(h.communityId).get("communityName"),
                "address", h.address, "doorNum", h.doorNum, "imagePath", h.imagePath, "countMsg", unread(u, h.communityId));
    }
    boolean codeOk(String phone, String code) {
        if (empty(phone) || empty(code)) return false;
        return sms.entrySet().stream().anyMatch(e -> e.getKey().startsWith(phone + "/") && e.getValue()[0].equals(code)
                && System.currentTimeMillis() - Long.parseLong(e.getValue()[1]) < CODE_TTL);
    }
    /**
     * Gives the newest code sent to the phone across all types, or null; the codes exist only here
     * and in the console output.
     */
    synchronized String smsCode(String phone) {
        return sms.entrySet().stream().filter(e -> e.getKey().startsWith(phone + "/"))
                .max(Comparator.comparingLong(e -> Long.parseLong(e.getValue()[1]))).map(e -> e.getValue()[0]).orElse(null);
    }
    private Map<String, Object> signIn(Account u, String eq, String msg) {
        if (empty(u.equipmentNo)) u.equipmentNo = eq;
        else if (!u.equipmentNo.equals(eq)) return env(10012, "该账号已绑定其他设备，请验证手机号后绑定本机", map("userMobile", u.phone));
        return ok(houses(u).isEmpty() ? "您尚未通过物业授权，请联系物业管理处" : msg, userJson(u));
    }
    private void bindChat(Account u, String chatNo) {
        if (empty(chatNo)) return;
        for (Account o : data.users) if (chatNo.equals(o.chatNo)) o.chatNo = "";
        u.chatNo = chatNo;
    }
    private String store(String field, String filename, byte[] bytes) {
        String path = "upload/" + (++seq) + "_" + field + (filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : ".bin");
        files.put(path, bytes);
        return "/" + path;
    }
    synchronized byte[] file(String path) { return files.get(path); }
    synchronized String page(String path) { return data.pages.get(path); }
    synchronized void record(String kind, Map<String, Object> r) { r.put("kind", kind); r.put("time", now("yyyy-MM-dd HH:mm:ss")); records.add(r); }
    synchronized List<Map<String, Object>> records(String kind) {
        return records.stream().filter(r -> kind == null || kind.equals(r.get("kind"))).toList();
    }
    private Map<String, Object> upload(String kind, Req r, Object... extra) {
        Map<String, Object> rec = new LinkedHashMap<>(r.fields());
        List<String> paths = new ArrayList<>();
        for (String[] f : r.files()) paths.add(store(f[0], f[1], f[2].getBytes(StandardCharsets.ISO_8859_1)));
        rec.put("files", paths);
        for (int i = 0; i < extra.length; i += 2) rec.put((String) extra[i], extra[i + 1]);
        record(kind, rec);
        return rec;
    }

    // ---- endpoints (path = "<group>/<name>", args in r.arg(i)) ----
    synchronized Map<String, Object> api(String ep, Req r) {
        switch (ep) {
            case "user/getIdentifyingCode": {
                String phone = r.arg(0), type = r.arg(1);
                if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
                if ("4".equals(type) && acc(phone) == null) return fail("该手机号尚未注册");
                String code = String.format("%06d", rnd.nextInt(1_000_000));
                sms.put(phone + "/" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
                // Nothing is texted: the code only goes to standard output. codeOk accepts it for
                // any request type for ten minutes and does not consume it.
                System.out.println("[stub sms] to " + phone + " (type " + type + "): " + code);
                return ok("验证码已发送", "");
            }
            case "user/loginNew": {
                Account u = acc(r.query("telephone"));
                String pwd = r.fields().get("password");
                if (pwd != null) {
                    if (u == null || !pwd.equals(u.pwd)) return env(10001, "手机号或密码错误", null);
                } else {
                    if (!codeOk(r.query("telephone"), r.query("identifyingCode"))) return env(10002, BAD_CODE, null);
                    if (u == null) return env(10008, "该手机号尚未注册，请设置登录密码", null);
                }
                return signIn(u, r.query("equipmentNo"), "登录成功");
            }
            case "user/weixinLoginNew": {
                String chat = r.query("chatNo");
                Account u = empty(chat) ? null : data.users.stream().filter(a -> chat.equals(a.chatNo)).findFirst().orElse(null);
                return u == null ? env(10006, "该微信尚未绑定手机号", null) : signIn(u, r.query("equipmentNo"), "登录成功");
            }
            case "user/binding": {
                if (!codeOk(r.query("telephone"), r.query("identifyingCode"))) return env(10002, BAD_CODE, null);
                Account u = acc(r.query("telephone"));
                if (u == null) return ok("请设置登录密码", null);
                bindChat(u, r.query("chatNo"));
                return signIn(u, r.query("equipmentNo"), "绑定成功");
            }
            case "user/rebinding": {
                if (!codeOk(r.query("telephone"), r.query("identifyingCode"))) return env(10002, BAD_CODE, null);
                Account u = acc(r.query("telephone"));
                if (u == null) return env(10008, "该手机号尚未注册", null);
                u.equipmentNo = r.query("equipmentNo");
                return ok("设备绑定成功", userJson(u));
            }
            case "user/register": {
                Map<String, String> p = json(r.body(), Map.class);
                String phone = p == null ? null : p.get("userMobile");
                if (phone == null || !phone.matches("1\\d{10}") || empty(p.get("pwd"))) return fail("手机号或密码不能为空");
                if (!codeOk(phone, p.get("identifyingCode"))) return env(10002, BAD_CODE, null);
                if (acc(phone) != null) return fail("该手机号已注册");
                Account u = new Account();
                u.sysUserId = String.valueOf(++seq); u.phone = phone; u.pwd = p.get("pwd"); u.userName = personName(phone);
                u.userNickname = ""; u.picUrl = "/img/avatar_" + u.sysUserId + ".png"; u.equipmentNo = p.get("equipmentNo");
                data.users.add(u);
                bindChat(u, p.get("chatNo"));
                return ok(houses(u).isEmpty() ? "注册成功，您尚未通过物业授权，请联系物业管理处" : "注册成功", userJson(u));
            }
            case "user/checked":
                if (!codeOk(r.arg(0), r.arg(1))) return fail(BAD_CODE);
                verified.add(r.arg(0));
                return ok("验证成功", "");
            case "user/forget": {
                Account u = acc(r.arg(0));
                if (u == null) return fail("该手机号尚未注册");
                if (empty(r.fields().get("password"))) return fail("密码不能为空");
                if (!verified.remove(r.arg(0))) return fail("请先验证手机号");
                u.pwd = r.fields().get("password");
                return ok("密码设置成功", "");
            }
            case "user/getToken": {
                if (user(r.arg(0)) == null) return fail("用户不存在");
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(r.arg(0), t);
                return ok("", t);
            }
            case "dictionary/showList": return ok("", map("list", data.dictionaries.getOrDefault(r.arg(0), List.of())));
            case "notice/selectVersion": return ok("", data.version);
            case "notice/getAdvertisement": return ok("", data.banners);
            default:
        }
        if (!Set.of("user", "notice", "asset", "set", "device", "feedback").contains(ep.split("/")[0])) return null;
        String token = r.header("token");
        if (empty(token)) return env(-2, "登录已过期，请重新登录", null);
        String me = tokens.entrySet().stream().filter(e -> e.getValue().equals(token)).map(Map.Entry::getKey).findFirst().orElse(null);
        if (me == null) return env(-1, "您的账号已在其他设备登录，请重新登录", null);
        switch (ep) {
            case "user/flushUserStatus": { Account u = user(r.query("id")); return u == null ? fail("用户不存在") : ok("", userJson(u)); }
            case "user/upload": {
                Account u = user(r.fields().get("id"));
                if (u == null || r.files().isEmpty()) return fail("上传失败");
                u.picUrl = ((List<?>) upload("avatar", r).get("files")).get(0).toString();
                return ok("上传成功", u.picUrl);
            }
            case "user/detail": {
                Account u = user(r.arg(0));
                if (u == null) return fail("用户不存在");
                Map<String, Object> info = new LinkedHashMap<>();
                for (String k : List.of("idFrontUrl", "portraitUrl", "name", "idTypeVal", "idNo", "sex", "nationality", "permanentPlace", "nation", "idValidateBegin", "idValidateEnd"))
                    info.put(k, u.info != null && u.info.get(k) != null ? u.info.get(k) : k.equals("name") ? u.userName : k.endsWith("Url") ? "未上传" : "");
                return ok("", info);
            }
            case "user/updatePassword": {
                Account u = user(r.arg(0));
                if (u == null || !u.pwd.equals(r.fields().get("oldPassword")) || empty(r.fields().get("newPassword"))) return fail("原密码错误");
                u.pwd = r.fields().get("newPassword");
                return ok("密码修改成功", "");
            }
            case "notice/getMsg": {
                Account u = user(r.arg(0));
                int page = Math.max(1, Integer.parseInt(r.arg(1))), size = Math.max(1, Integer.parseInt(r.arg(2)));
                String type = r.arg(3);
                List<Message> l = u == null ? List.of() : msgs(u, r.arg(4)).stream().filter(m -> "-1".equals(type) || type.equals(m.noticeType))
                        .sorted(Comparator.comparing((Message m) -> m.noticeTime).reversed()).skip((long) (page - 1) * size).limit(size).toList();
                List<Object> out = new ArrayList<>();
                for (Message m : l) {
                    out.add(map("id", m.id, "noticeType", m.noticeType, "noticeTitle", m.noticeTitle, "noticeContent", m.noticeContent, "noticeTime", m.noticeTime));
                    if (size > 1) m.read = true;   // a list page (not the one-line home notice bar) marks them read
                }
                return ok("", out);
            }
            case "notice/delMsg": {
                Account u = user(r.arg(0));
                String type = r.arg(1);
                if (u != null) data.messages.removeIf(m -> m.phone.equals(u.phone) && m.communityId.equals(r.arg(2)) && ("0".equals(type) || "-1".equals(type) || type.equals(m.noticeType)));
                return ok("删除成功", "");
            }
            case "notice/getCountMsg": { Account u = user(r.arg(0)); return ok("", u == null ? 0 : unread(u, r.arg(1))); }
            case "notice/getService": return ok("", data.services);
            case "notice/getFault":
                return ok("", records("fault").stream().filter(f -> r.arg(0).equals(f.get("applier")) && r.arg(1).equals(f.get("status")) && r.arg(2).equals(f.get("communityId")))
                        .toList());
            case "notice/addFault": {
                House h = house(r.fields().get("houseId"));
                if (h == null || empty(r.fields().get("applyContent"))) return fail("请选择房屋并填写申请内容");
                upload("fault", r, "communityId", h.communityId, "address", h.address + h.doorNum, "status", "1", "applyTime", now("yyyy-MM-dd HH:mm"));
                return ok("提交成功，物业将尽快处理", "");
            }
            case "notice/addComplaint": {
                if (house(r.fields().get("houseId")) == null || empty(r.fields().get("complaintContent"))) return fail("请选择房屋并填写内容");
                upload("complaint", r);
                return ok("提交成功，感谢您的建议", "");
            }
            case "feedback/addFeedBack": upload("feedback", r); return ok("感谢您的反馈", "");
            case "feedback/add-open-door-feedback": upload("openDoorFeedback", r); return ok("提交成功，感谢您的反馈", "");
            case "asset/getHouse": { Account u = user(r.arg(0)); return ok("", houses(u).stream().map(h -> houseJson(h, u)).toList()); }
            case "asset/getHousesByOwner": {
                Account u = user(r.arg(0));
                return ok("", houses(u).stream().filter(h -> h.owner.phone.equals(u.phone)).map(h -> houseJson(h, u)).toList());
            }
            case "asset/getCommunity": {
                Account u = user(r.arg(0));
                List<Object> out = new ArrayList<>();
                for (String cid : communities(u)) {
                    Map<String, String> c = community(cid);
                    String addr = houses(u).stream().filter(h -> h.communityId.equals(cid)).map(h -> h.address + h.doorNum).collect(Collectors.joining(","));
                    out.add(map("communityId", cid, "communityName", c.get("communityName"), "imagePath", c.get("imagePath"), "address", addr, "countMsg", unread(u, cid)));
                }
                return ok("", out);
            }
            case "asset/getLodger": {
                House h = house(r.arg(1));
                if (h == null || !houses(user(r.arg(0))).contains(h)) return fail("没有查询到该房屋的成员");
                return ok("", members(h).stream().map(p -> map("name", p.name, "houseownerRelation", p.houseownerRelation, "imagepath", image(p)))
                        .toList());
            }
            case "asset/getCar": {
                Set<String> hs = houses(user(r.arg(0))).stream().filter(h -> h.communityId.equals(r.arg(1))).map(h -> h.houseid).collect(Collectors.toSet());
                return ok("", data.cars.stream().filter(c -> hs.contains(c.get("houseid"))).toList());
            }
            case "asset/getAccess": {
                String uid = r.arg(0), cid = r.arg(1);
                if (!communities(user(uid)).contains(cid)) return ok("", List.of());
                return ok("", data.entrances.stream().filter(e -> e.communityId.equals(cid)).sorted(Comparator.comparing(e -> e.deviceType))
                        .map(e -> map("deviceNo", e.deviceNo, "address", e.address, "deviceType", e.deviceType, "isOpen", quickOpen.getOrDefault(uid + "/" + e.deviceNo, e.isOpen)))
                        .toList());
            }
            case "asset/updateIsOpen": {
                List<Map<String, String>> l = json(r.body(), List.class);
                if (l != null) for (Map<String, String> e : l) if (e.get("deviceNo") != null) quickOpen.put(me + "/" + e.get("deviceNo"), "1".equals(e.get("isOpen")) ? "1" : "0");
                return ok("设置成功", "");
            }
            case "set/selectSettingByHid": {
                House h = house(r.arg(0));
                if (h == null || !houses(user(me)).contains(h)) return fail("没有查询到房屋信息");
                return ok("", members(h).stream().map(p -> map("id", h.houseid + "_" + p.phone, "name", p.name, "telephone", p.phone,
                        "houseownerRelation", p.houseownerRelation, "imagepath", image(p), "isAcceptCall1", "1".equals(p.isAcceptCall1) ? "1" : "0"))
                        .toList());
            }
            case "set/updateSetting": {
                List<Map<String, String>> l = json(r.body(), List.class);
                int n = 0;
                if (l != null) for (Map<String, String> s : l) {
                    String id = s.get("id");
                    House h = id == null || !id.contains("_") ? null : house(id.substring(0, id.indexOf('_')));
                    if (h == null || !houses(user(me)).contains(h)) continue;
                    for (Person p : members(h)) if (id.endsWith("_" + p.phone)) { p.isAcceptCall1 = "1".equals(s.get("isAcceptCall1")) ? "1" : "0"; n++; }
                }
                return n > 0 ? ok("设置成功", "") : fail("设置失败");
            }
            case "device/tCode":
            case "device/password": {
                Map<String, Object> p = json(r.body(), Map.class);
                String codes = p == null ? null : (String) p.get("channelCodes");
                if (empty(codes)) return fail("请选择门禁");
                for (String c : codes.split(",")) { Entrance e = entrance(c); if (e == null || !communities(user(me)).contains(e.communityId)) return fail("没有该门禁的权限"); }
                String pass = ep.endsWith("password") ? String.format("%06d", rnd.nextInt(1_000_000)) : "VQR" + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE).toUpperCase();
                p.put("code", pass);
                record(ep.endsWith("password") ? "password" : "tCode", p);
                return ok("生成成功", pass);
            }
            case "device/open": {
                String code = r.arg(0), uid = r.arg(1);
                Entrance e = entrance(code);
                if (e == null) return env(99999, "设备不存在", null);
                if (e.offline) return env(99999, "设备离线", null);
                if (!communities(user(uid)).contains(e.communityId)) return fail("您没有该门禁的开门权限");
                record("open", map("deviceNo", code, "sysUserId", uid, "via", "app"));
                return ok("开门成功", "");
            }
            default:
                return null;
        }
    }

    // ---- weather: GET /ils/weather?city=&date=yyyy-MM-dd, 7 days from the date, computed from the seed ----
    synchronized Map<String, Object> weather(String city, String date) {
        Weather w = data.weather;
        String name = city != null && w.cities.containsKey(city) ? city : w.defaultCity;
        City c = w.cities.get(name);
        LocalDate day = empty(date) ? LocalDate.now() : LocalDate.parse(date);
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            // e mixes the date with a 0..6 offset from the city name. The sky index advances every
            // four hours (j/4), the wind index every hour, and the temperature shifts the seed
            // value by -2..+2 through e % 5.
            long e = day.toEpochDay() + Math.abs(name.hashCode() % 7);
            String dd = String.format("%02d", day.getDayOfMonth());
            List<Object> hours = new ArrayList<>();
            for (int j = 0; j < w.hours.size(); j++)
                hours.add(map("day", dd + "日" + w.hours.get(j) + "时", "wea", w.wea.get((int) ((e + j / 4) % w.wea.size())),
                        "tem", (c.tem[j] + (int) (e % 5) - 2) + "℃", "win_speed", w.win_speed.get((int) ((e + j) % w.win_speed.size()))));
            days.add(map("week", day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA), "air_level", c.air.get((int) (e % c.air.size())), "hours", hours));
        }
        return map("city", name, "data", days);
    }

    // ---- WeChat sns/oauth2/access_token: one openid per auth code ----
    synchronized Map<String, Object> wxToken(String code) {
        // Any non-empty code succeeds, any number of times, and the same code always yields the
        // same openid. WeChat's own codes are single-use and short-lived, and its openid
        // identifies the user rather than the code.
        if (empty(code)) return map("errcode", 40029, "errmsg", "invalid code");
        String openid = data.wechatCodes.computeIfAbsent(code, k -> "oWX_" + Integer.toHexString(k.hashCode()));
        return map("access_token", "AT_" + UUID.randomUUID().toString().replace("-", ""), "expires_in", 7200,
                "refresh_token", "RT_" + UUID.randomUUID().toString().replace("-", ""), "openid", openid, "scope", "snsapi_userinfo", "unionid", "u" + openid);
    }
}

// Stand-in for the app's cloud portal (PortalServer / BSSServer / SAOSSServer): the data it keeps
// and the business/function handlers. Everything lives in memory; what the app sends is stored
// and the replies are read from it.
package portalstub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortalData {

    /** A failed business call: becomes resultinfo result="failure" with this code and reason. */
    public static class Failure extends Exception {
        final String code;

        Failure(String code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** What a handler answers: the rows of resultdata plus extra resultinfo/resultdata attributes. */
    public static class Reply {
        final List<Map<String, String>> rows = new ArrayList<>();
        final Map<String, String> info = new LinkedHashMap<>();
        final Map<String, String> data = new LinkedHashMap<>();
    }

    /** One table: the columns every reply row carries, and the rows. */
    static class Table {
        final String[] columns;
        final List<Map<String, String>> rows = new ArrayList<>();

        Table(String... columns) {
            this.columns = columns;
        }

        boolean hasColumn(String name) {
            if (columns.length == 0) {
                return true;
            }
            for (String c : columns) {
                if (c.equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        }

        Map<String, String> out(Map<String, String> row) {
            Map<String, String> r = new LinkedHashMap<>();
            if (columns.length == 0) {
                r.putAll(row);
            }
            for (String c : columns) {
                String v = row.get(c);
                r.put(c, v == null ? "" : v);
            }
            return r;
        }
    }

    final Map<String, Table> tables = new LinkedHashMap<>();
    private int nextId = 1;

    public PortalData() {
        tables.put("users", new Table("boss_user_id", "area_id", "provider_id", "user_type_id", "name", "sex",
                "birth", "id_card", "tel", "mobile", "fax", "email", "reg_time", "end_time", "postcode",
                "sample_address", "detail_address", "state", "remark"));
        tables.put("products", new Table("pro_id", "pro_name", "pro_model", "pro_status", "sa_total_type", "note",
                "remark", "version", "module_no", "pro_code", "start_date", "guarantee_date", "command_resolver",
                "provider_id", "is_online", "wifi_name", "wifi_pw", "area_code", "area_detail", "alias",
                "weixin_qrcode", "weibo_qrcode", "weibo_vcode", "ip_address", "ip_port", "bu_ip_address",
                "bu_ip_port", "last_time"));
        tables.put("bindings", new Table("user_id", "module_no", "alias", "pro_code", "pro_model", "area_code",
                "area_detail", "wifi_name", "sa_total_type", "bind_status", "bind_date", "jurisdiction",
                "is_online"));
        tables.put("cdn", new Table("cdn_id", "provider_id", "cdn_group_id", "cdn_name", "domain", "ipaddr",
                "access_port", "phone_port", "access_protocol", "monitor_port", "monitor_protocol", "run_state",
                "area_id", "cdn_type", "storage_area", "specification"));
        tables.put("versions", new Table("app_id", "app_os", "app_version", "version_comment", "release_man",
                "release_date", "storge_path", "is_update", "note", "remark", "provider_id"));
        tables.put("updates", new Table());
        tables.put("addresses", new Table("address_id", "country_code", "local_name", "en_name", "cn_name", "level",
                "continet", "postcode", "city_zone"));
        tables.put("weather", new Table("weather_id", "address_id", "weather_date", "weather_detail", "low_temp",
                "high_temp", "now_temperature", "the_wind", "wind_speed", "humidity", "weather_status",
                "week_date"));
        tables.put("locations", new Table("ip", "address"));
        tables.put("modules", new Table("module_id", "weixin_public", "weixin_qrcode", "model_type",
                "create_time"));
        tables.put("models", new Table("model_id", "model_code", "model_name", "model_type", "model_brand",
                "model_family", "model_series", "model_parentid", "up_market_date", "model_status", "parameter",
                "minute_parameter", "soft_version"));
        tables.put("boxes", new Table("norvino_id", "local_ip", "local_port", "remote", "local_ssid", "address_id",
                "address_detail", "smart_mode", "hw_version", "sw_version", "online_status", "norvino_type",
                "norvino_name", "note", "remark"));
        tables.put("boxproducts", new Table("product_id", "norvino_id", "alias", "bind_date", "juerisdiction",
                "model_type"));
        tables.put("boxusers", new Table());
        tables.put("comments", new Table());
        tables.put("selftests", new Table());
        tables.put("curves", new Table());
    }

    public Table table(String name) {
        Table t = tables.get(name);
        if (t == null) {
            throw new IllegalArgumentException("no table " + name + "; tables: " + tables.keySet());
        }
        return t;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String v(Map<String, String> m, String k) {
        String s = m.get(k);
        return s == null ? "" : s;
    }

    static boolean same(String a, String b) {
        return a != null && b != null && a.trim().equalsIgnoreCase(b.trim());
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    // ------------------------------------------------------------------ seeding

    /** Adds a user (name lower-cased as BossUserRequest sends it). */
    public synchronized void addUser(String name, String password, String mobile, String email) {
        Map<String, String> u = new LinkedHashMap<>();
        u.put("boss_user_id", name.toLowerCase());
        u.put("passwd", password);
        u.put("name", name);
        u.put("mobile", mobile == null ? "" : mobile);
        u.put("email", email == null ? "" : email);
        u.put("user_type_id", "APP");
        u.put("reg_time", now());
        u.put("state", "1");
        table("users").rows.add(u);
    }

    /** Adds a smart product and binds it to the user (what tuserproductserv/register does). */
    public synchronized void addBoundProduct(String user, String type, String alias, String moduleNo,
            String proCode, String proModel, String areaCode, String wifiName) {
        Map<String, String> b = new LinkedHashMap<>();
        b.put("user_id", user);
        b.put("module_no", moduleNo.toUpperCase());
        b.put("alias", alias);
        b.put("pro_code", proCode);
        b.put("pro_model", proModel);
        b.put("area_code", areaCode);
        b.put("area_detail", "");
        b.put("wifi_name", wifiName);
        b.put("sa_total_type", type);
        registerBinding(b);
    }

    /** Adds a row to any table from k=v pairs. */
    public synchronized void addRow(String table, Map<String, String> row) {
        table(table).rows.add(new LinkedHashMap<>(row));
    }

    // ------------------------------------------------------------------ dispatch

    public synchronized Reply handle(String business, String function, List<Map<String, String>> infos)
            throws Failure {
        for (Map<String, String> info : infos) { // a user_id given as e-mail or mobile means that user's login name
            Map<String, String> u = user(info.get("user_id"));
            if (u != null) {
                info.put("user_id", v(u, "boss_user_id"));
            }
        }
        Map<String, String> in = infos.isEmpty() ? new LinkedHashMap<>() : infos.get(0);
        String key = business.toLowerCase() + "/" + function.toLowerCase();
        switch (key) {
            case "bossuserserv/login": return login(in);
            case "bossuserserv/register":
            case "bossuserserv/add": return registerUser(in);
            case "bossuserserv/findpassword": return findPassword(in);
            case "bossuserserv/updateuserinfo": return updateUserInfo(in);
            case "bossuserserv/query": return query("users", in);
            case "sasyscdnserv/query": return query("cdn", in);
            case "appversioninfoserv/query": return queryVersions(in);
            case "appversioninfoserv/checkupdate": return checkUpdate(in);
            case "appversioninfoserv/submitupdate": return insert("updates", in);
            case "tuserproductserv/register": return registerProduct(in);
            case "tuserproductserv/query": return query("bindings", in);
            case "tuserproductserv/updatestatus": return unbind(in, false);
            case "tuserproductserv/updateallstatus": return unbind(in, true);
            case "tuserproductserv/updateinfo": return updateBindingInfo(in);
            case "saappliancebproductserv/querysmart": return querySmart(in);
            case "saappliancebproductserv/query": return query("products", in);
            case "saappliancebproductserv/add": return addProduct(in);
            case "saappliancebproductserv/update": return updateProduct(in);
            case "saappliancesmodelserv/query": return query("models", in);
            case "querymoduleweixinserv/query": return query("modules", in);
            case "userproductcommentserv/add": return insert("comments", in);
            case "satestselfserv/add": return insert("selftests", in);
            case "smartboxserv/add": return upsert("boxes", in, "norvino_id");
            case "smartboxserv/query": return query("boxes", in);
            case "smartboxproductserv/add": return upsert("boxproducts", in, "product_id", "norvino_id");
            case "smartboxproductserv/del": return delete("boxproducts", in, "product_id", "norvino_id");
            case "smartboxproductserv/query": return query("boxproducts", in);
            case "smartboxuserserv/register": return upsert("boxusers", in, "user_id", "norvino_id");
            case "smartboxuserserv/del": return delete("boxusers", in, "user_id", "norvino_id");
            case "smartboxuserserv/removealluserbind": return delete("boxusers", in, "norvino_id");
            case "samodelserv/addmodecurve": return addCurves(infos);
            case "samodelserv/updatemodename": return renameCurve(in);
            case "samodelserv/deldiy": return delete("curves", in, "expert_mode_id");
            case "samodelserv/query": return query("curves", in);
            case "saaddressserv/query": return queryAddress(in);
            case "saweatherserv/query": return query("weather", in);
            default:
                throw new Failure("9001", "unknown business/function " + key);
        }
    }

    // ------------------------------------------------------------------ generic table work

    private static boolean isPaging(String k) {
        return k.equals("query_type") || k.equals("page") || k.equals("size");
    }

    /** Rows whose columns equal every non-empty filter (min_/max_ give ranges). */
    List<Map<String, String>> match(String table, Map<String, String> in) {
        Table t = table(table);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : t.rows) {
            boolean ok = true;
            for (Map.Entry<String, String> f : in.entrySet()) {
                String k = f.getKey().toLowerCase();
                String want = f.getValue();
                if (want == null || want.trim().isEmpty() || isPaging(k)) {
                    continue;
                }
                if (k.startsWith("min_") && t.hasColumn(k.substring(4))) {
                    ok &= v(row, k.substring(4)).compareTo(want) >= 0;
                } else if (k.startsWith("max_") && t.hasColumn(k.substring(4))) {
                    ok &= v(row, k.substring(4)).compareTo(want) <= 0;
                } else if (t.columns.length > 0 && t.hasColumn(k) || row.containsKey(k)) {
                    ok &= same(v(row, k), want);
                }
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    /** One page of rows: page is 1-based, size rows per page (Single means at most size rows). */
    static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> in) {
        int page = parse(in.get("page"), 1);
        int size = parse(in.get("size"), rows.size());
        if (size <= 0) {
            size = rows.size();
        }
        int from = Math.max(0, (page - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    Reply rows(String table, List<Map<String, String>> rows) {
        Reply r = new Reply();
        for (Map<String, String> row : rows) {
            r.rows.add(table(table).out(row));
        }
        return r;
    }

    Reply query(String table, Map<String, String> in) {
        return rows(table, page(match(table, in), in));
    }

    Reply insert(String table, Map<String, String> in) {
        Map<String, String> row = new LinkedHashMap<>(in);
        row.putIfAbsent("create_time", now());
        table(table).rows.add(row);
        return new Reply();
    }

    private Map<String, String> keys(Map<String, String> in, String... keys) throws Failure {
        Map<String, String> k = new LinkedHashMap<>();
        for (String key : keys) {
            if (v(in, key).trim().isEmpty()) {
                throw new Failure("1004", key + " is empty");
            }
            k.put(key, in.get(key));
        }
        return k;
    }

    Reply upsert(String table, Map<String, String> in, String... keyNames) throws Failure {
        List<Map<String, String>> found = match(table, keys(in, keyNames));
        if (found.isEmpty()) {
            return insert(table, in);
        }
        for (Map<String, String> row : found) {
            row.putAll(in);
        }
        return new Reply();
    }

    Reply delete(String table, Map<String, String> in, String... keyNames) throws Failure {
        List<Map<String, String>> found = match(table, keys(in, keyNames));
        if (found.isEmpty()) {
            throw new Failure("1005", "no " + table + " row for " + keys(in, keyNames));
        }
        table(table).rows.removeAll(found);
        return new Reply();
    }

    // ------------------------------------------------------------------ users

    /** The user named by login name, else by e-mail, else by mobile (the portal knows a user by any of them). */
    private Map<String, String> user(String id) {
        for (String f : new String[] {"boss_user_id", "email", "mobile"}) {
            for (Map<String, String> u : table("users").rows) {
                if (id != null && !id.trim().isEmpty() && same(v(u, f), id)) {
                    return u;
                }
            }
        }
        return null;
    }

    private Map<String, String> checkedUser(String id, String password) throws Failure {
        Map<String, String> u = user(id);
        if (u == null) {
            throw new Failure("1001", "user " + id + " does not exist");
        }
        if (!v(u, "passwd").equals(password)) {
            throw new Failure("1002", "wrong password");
        }
        return u;
    }

    Reply login(Map<String, String> in) throws Failure {
        Map<String, String> u = checkedUser(v(in, "boss_user_id"), v(in, "passwd"));
        u.put("last_login", now());
        return rows("users", List.of(u));
    }

    Reply registerUser(Map<String, String> in) throws Failure {
        String id = v(in, "boss_user_id").trim();
        if (id.isEmpty()) {
            throw new Failure("1004", "boss_user_id is empty");
        }
        if (user(id) != null) {
            throw new Failure("1003", "user " + id + " already exists");
        }
        String re = in.get("re_passwd");
        if (re != null && !re.isEmpty() && !re.equals(v(in, "passwd"))) {
            throw new Failure("1006", "passwords differ");
        }
        Map<String, String> u = new LinkedHashMap<>(in);
        u.putIfAbsent("user_type_id", "APP");
        if (v(u, "reg_time").isEmpty()) {
            u.put("reg_time", now());
        }
        table("users").rows.add(u);
        return rows("users", List.of(u));
    }

    Reply findPassword(Map<String, String> in) throws Failure {
        Map<String, String> u = user(v(in, "boss_user_id"));
        if (u == null) {
            throw new Failure("1001", "user " + v(in, "boss_user_id") + " does not exist");
        }
        // the contact given must be one the user registered (as mobile or as email)
        String a = v(in, "email"), b = v(in, "mobile");
        boolean known = false;
        for (String c : new String[] {a, b}) {
            if (!c.isEmpty() && (same(c, v(u, "email")) || same(c, v(u, "mobile")))) {
                known = true;
            }
        }
        if (!known) {
            throw new Failure("1007", "mobile or email does not match");
        }
        Reply r = rows("users", List.of(u));
        r.info.put("password", v(u, "passwd"));
        return r;
    }

    Reply updateUserInfo(Map<String, String> in) throws Failure {
        Map<String, String> u = checkedUser(v(in, "boss_user_id"), v(in, "passwd"));
        String np = v(in, "new_passwd");
        if (!np.isEmpty() && !np.equals("$")) {
            if (!np.equals(v(in, "re_new_passwd"))) {
                throw new Failure("1006", "new passwords differ");
            }
            u.put("passwd", np);
        }
        for (String f : new String[] {"mobile", "email"}) {
            String nv = v(in, "new_" + f);
            if (!nv.isEmpty() && !nv.equals("$")) {
                u.put(f, nv);
            }
        }
        return rows("users", List.of(u));
    }

    // ------------------------------------------------------------------ products and bindings

    private Map<String, String> product(String moduleNo) {
        for (Map<String, String> p : table("products").rows) {
            if (same(v(p, "module_no"), moduleNo)) {
                return p;
            }
        }
        return null;
    }

    private Reply registerBinding(Map<String, String> in) {
        String user = v(in, "user_id"), module = v(in, "module_no").toUpperCase();
        Map<String, String> b = null;
        for (Map<String, String> row : table("bindings").rows) {
            if (same(v(row, "user_id"), user) && same(v(row, "module_no"), module)) {
                b = row;
            }
        }
        if (b == null) {
            b = new LinkedHashMap<>();
            table("bindings").rows.add(b);
        }
        b.putAll(in);
        b.put("module_no", module);
        b.put("bind_status", "1");
        b.put("bind_date", now());
        b.putIfAbsent("jurisdiction", "1");
        Map<String, String> p = product(module);
        if (p == null) {
            p = new LinkedHashMap<>();
            p.put("pro_id", newId("P"));
            p.put("module_no", module);
            p.put("is_online", "1");
            p.put("pro_status", "1");
            p.put("start_date", now());
            table("products").rows.add(p);
        }
        for (String f : new String[] {"pro_code", "pro_model", "sa_total_type", "wifi_name", "area_code",
                "area_detail", "alias"}) {
            if (!v(in, f).isEmpty()) {
                p.put(f, in.get(f));
            }
        }
        b.put("is_online", v(p, "is_online"));
        return rows("bindings", List.of(b));
    }

    Reply registerProduct(Map<String, String> in) throws Failure {
        keys(in, "user_id", "module_no");
        return registerBinding(in);
    }

    Reply querySmart(Map<String, String> in) throws Failure {
        keys(in, "user_id");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> b : table("bindings").rows) {
            if (same(v(b, "user_id"), v(in, "user_id")) && "1".equals(v(b, "bind_status"))) {
                Map<String, String> p = product(v(b, "module_no"));
                Map<String, String> row = new LinkedHashMap<>(b);
                if (p != null) {
                    row.put("is_online", v(p, "is_online"));
                }
                out.add(row);
            }
        }
        return rows("bindings", page(out, in));
    }

    /** Unbinds the user's appliance (or, for all, every user's binding of it) after a password check. */
    Reply unbind(Map<String, String> in, boolean all) throws Failure {
        checkedUser(v(in, "user_id"), v(in, "password"));
        int n = 0;
        for (Map<String, String> b : table("bindings").rows) {
            boolean mine = same(v(b, "user_id"), v(in, "user_id"));
            if (same(v(b, "module_no"), v(in, "module_no")) && (all || mine)
                    && (v(in, "wifi_name").isEmpty() || same(v(b, "wifi_name"), v(in, "wifi_name")))) {
                b.put("bind_status", "0");
                n++;
            }
        }
        if (n == 0) {
            throw new Failure("1005", "appliance " + v(in, "module_no") + " is not bound");
        }
        return new Reply();
    }

    Reply updateBindingInfo(Map<String, String> in) throws Failure {
        keys(in, "user_id", "module_no");
        Map<String, String> filter = new LinkedHashMap<>();
        filter.put("user_id", in.get("user_id"));
        filter.put("module_no", in.get("module_no"));
        List<Map<String, String>> found = match("bindings", filter);
        if (found.isEmpty()) {
            throw new Failure("1005", "appliance " + v(in, "module_no") + " is not bound to " + v(in, "user_id"));
        }
        for (Map<String, String> b : found) {
            for (String f : new String[] {"area_code", "area_detail", "alias"}) {
                if (!v(in, f).isEmpty()) {
                    b.put(f, in.get(f));
                }
            }
        }
        Reply r = rows("bindings", found);
        r.data.put("result", "success");
        return r;
    }

    Reply addProduct(Map<String, String> in) throws Failure {
        keys(in, "module_no");
        if (product(v(in, "module_no")) != null) {
            throw new Failure("1003", "product " + v(in, "module_no") + " already exists");
        }
        Map<String, String> p = new LinkedHashMap<>(in);
        p.put("pro_id", newId("P"));
        p.put("module_no", v(in, "module_no").toUpperCase());
        table("products").rows.add(p);
        if (!v(in, "weixin_qrcode").isEmpty()) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("module_id", p.get("module_no"));
            m.put("weixin_qrcode", in.get("weixin_qrcode"));
            m.put("weixin_public", v(in, "weibo_vcode"));
            m.put("model_type", v(in, "pro_model"));
            m.put("create_time", String.valueOf(System.currentTimeMillis()));
            table("modules").rows.add(m);
        }
        return rows("products", List.of(p));
    }

    Reply updateProduct(Map<String, String> in) throws Failure {
        keys(in, "pro_id");
        Map<String, String> filter = new LinkedHashMap<>();
        filter.put("pro_id", in.get("pro_id"));
        List<Map<String, String>> found = match("products", filter);
        if (found.isEmpty()) {
            throw new Failure("1005", "no product " + v(in, "pro_id"));
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            if (e.getKey().startsWith("new_") && !e.getValue().isEmpty()) {
                found.get(0).put(e.getKey().substring(4), e.getValue());
            }
        }
        return rows("products", found);
    }

    // ------------------------------------------------------------------ versions, curves, addresses

    Reply checkUpdate(Map<String, String> in) {
        Map<String, String> filter = new LinkedHashMap<>();
        filter.put("app_os", v(in, "app_os"));
        filter.put("app_id", v(in, "app_id"));
        filter.put("size", "1"); // the newest alone
        return queryVersions(filter);
    }

    /** A version query answers the newest version first, as a portal's version check does. */
    Reply queryVersions(Map<String, String> in) {
        List<Map<String, String>> found = match("versions", in);
        found.sort((x, y) -> compareVersions(v(y, "app_version"), v(x, "app_version")));
        return rows("versions", page(found, in));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i], 0) : 0, q = i < y.length ? parse(y[i], 0) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    Reply addCurves(List<Map<String, String>> infos) {
        for (Map<String, String> in : infos) {
            Map<String, String> row = new LinkedHashMap<>(in);
            if (v(row, "expert_mode_id").isEmpty()) {
                row.put("expert_mode_id", newId("M"));
            }
            // a point of a curve it has already (the same id) is replaced
            table("curves").rows.removeIf(r -> v(r, "expert_mode_id").equals(v(row, "expert_mode_id")) && v(r, "point").equals(v(row, "point")));
            table("curves").rows.add(row);
        }
        return new Reply();
    }

    Reply renameCurve(Map<String, String> in) throws Failure {
        Map<String, String> filter = keys(in, "expert_mode_id");
        List<Map<String, String>> found = match("curves", filter);
        if (found.isEmpty()) {
            throw new Failure("1005", "no curve " + v(in, "expert_mode_id"));
        }
        for (Map<String, String> c : found) {
            c.put("expert_mode_name", v(in, "expert_mode_name"));
        }
        return new Reply();
    }

    /** By address_id, or by a name (sent in local_name) matching the local, Chinese or English name. */
    Reply queryAddress(Map<String, String> in) {
        List<Map<String, String>> out = new ArrayList<>();
        String id = v(in, "address_id"), name = v(in, "local_name");
        for (Map<String, String> a : table("addresses").rows) {
            boolean ok = (id.isEmpty() || same(id, v(a, "address_id")))
                    && (name.isEmpty() || same(name, v(a, "local_name")) || same(name, v(a, "cn_name"))
                            || same(name, v(a, "en_name")));
            if (ok && !(id.isEmpty() && name.isEmpty())) {
                out.add(a);
            }
        }
        return rows("addresses", page(out, in));
    }

    /** The "address" text of the IP-location reply: the longest ip prefix that matches, or "*". */
    public synchronized String locate(String ip) {
        String best = null;
        int len = -1;
        for (Map<String, String> l : table("locations").rows) {
            String p = v(l, "ip");
            boolean hit = p.equals("*") ? len < 0 : ip.startsWith(p) && p.length() > len;
            if (hit) {
                best = v(l, "address");
                len = p.equals("*") ? 0 : p.length();
            }
        }
        return best;
    }
}

/*
 * Stand-in for the app's server, used by tests and local runs: the reference lists the app
 * downloads (DownloadService), each answered for the authenticated user from stubs/data.
 */
package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.Exchange.Req;
import stubserver.Exchange.Res;

import static stubserver.StubServer.*;

final class Downloads {
    private final StubServer s;

    Downloads(StubServer s) {
        this.s = s;
        s.route("api/employee/OnlineQuery", true, r -> Res.json(filter("onlinequery", m -> same(m, "EmployeeId", num(r.user, "Id")))));
        s.route("api/employee/ActiveMoblie", true, r -> Res.json(filter("activemobile",
                m -> "ALL".equalsIgnoreCase(str(m, "Mode")) || same(m, "EmployeeId", num(r.user, "Id")))));
        s.route("api/shops/getnotify", true, this::notices);
        s.route("api/callguide/getlist", true, this::callGuide);
        s.route("callguide/files", false, this::demoFile);
        s.route("api/employee/categories", true, this::employeeCategories);
        s.route("api/employee/menus", true, r -> Res.json(filter("menus", m -> has(m.get("$positions"), role(r.user)))));
        s.route("api/Surveys/Download", true, this::surveys);
        s.route("api/displays/listdisplay", true, r -> Res.json(displays(r.user)));
        s.route("api/displays/listDisplayItems", true, this::displayItems);
        s.route("api/SheftShare/SheftShareInfo_GetList", true, r -> Res.json(byCategory("shelfshare", "CategoryId", r.user)));
        s.route("api/ShopProfile/lists", true, r -> Res.json(active(byCategory("shopprofile", "CategoryId", r.user))));
        s.route("api/coaching/listCheckLists", true, r -> Res.json(active(checkLists(r.user))));
        s.route("api/coaching/listActions", true, r -> Res.json(out(s.list("coaching", "Actions"))));
        s.route("api/coaching/listEmployees", true, r -> Res.json(coachingEmployees(r.user)));
        s.route("api/Products/list", true, r -> Res.json(byCategory("products", "ParentCategory", r.user)));
        s.route("api/MarketInfomation/listOOSReason", true, r -> Res.json(out(s.list("oosreasons"))));
        s.route("api/shops/byuser", true, this::shops);
    }

    private List<Map<String, Object>> filter(String file, java.util.function.Predicate<Map<String, Object>> p) {
        return out(s.list(file).stream().filter(p).collect(Collectors.toList()));
    }

    private List<Map<String, Object>> byCategory(String file, String key, Map<String, Object> u) {
        List<Long> cats = categories(u);
        return filter(file, m -> cats.contains(num(m, key)));
    }

    /** Rows whose StartDate/EndDate (ms) cover today. */
    private static List<Map<String, Object>> active(List<Map<String, Object>> rows) {
        long now = System.currentTimeMillis();
        return rows.stream().filter(m -> num(m, "StartDate") <= now && (m.get("EndDate") == null || num(m, "EndDate") >= now))
                .collect(Collectors.toList());
    }

    private Res notices(Req r) {
        String today = today().toString();
        List<Map<String, Object>> l = filter("notices", m -> has(m.get("$positions"), role(r.user))
                && str(m, "FromDate").compareTo(today) <= 0 && (str(m, "ToDate").isEmpty() || str(m, "ToDate").compareTo(today) >= 0));
        l.forEach(m -> m.put("IsView", 0));
        return Res.json(l);
    }

    private Res callGuide(Req r) {
        List<Long> cats = categories(r.user);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : s.list("callguide")) {
            if (!cats.contains(num(m, "CategoryId"))) continue;
            Map<String, Object> o = out(m);
            o.put("FileUrl", r.base() + "callguide/files/" + str(m, "$file"));
            o.put("FileSize", new File(s.dataDir, "callguide/" + str(m, "$file")).length());
            l.add(o);
        }
        return Res.json(l);
    }

    private Res demoFile(Req r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        File f = new File(s.dataDir, "callguide/" + name);
        if (name.isEmpty() || !f.isFile()) return Res.text(404, "Not found: " + r.path);
        return new Res(200, "video/mp4", Files.readAllBytes(f.toPath()));
    }

    private Res employeeCategories(Req r) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> c : s.list("categories")) {
            if (!categories(r.user).contains(num(c, "CategoryId"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("EmployeeId", num(r.user, "Id"));
            m.putAll(c);
            l.add(m);
        }
        return Res.json(l);
    }

    /** One element {Surveys, Questions, Answers}: the surveys for the user's position and categories. */
    private Res surveys(Req r) {
        List<Long> cats = categories(r.user);
        List<Map<String, Object>> sv = out(s.list("surveys", "Surveys").stream()
                .filter(m -> str(m, "Position").equals(str(r.user, "Position")) && cats.contains(num(m, "CategoryId")))
                .collect(Collectors.toList()));
        Set<Long> sIds = sv.stream().map(m -> num(m, "Id")).collect(Collectors.toSet());
        List<Map<String, Object>> qs = out(s.list("surveys", "Questions").stream().filter(m -> sIds.contains(num(m, "SId"))).collect(Collectors.toList()));
        Set<Long> qIds = qs.stream().map(m -> num(m, "Id")).collect(Collectors.toSet());
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("Surveys", sv);
        model.put("Questions", qs);
        model.put("Answers", out(s.list("surveys", "Answers").stream().filter(m -> qIds.contains(num(m, "QId"))).collect(Collectors.toList())));
        return Res.json(List.of(model));
    }

    private List<Map<String, Object>> displays(Map<String, Object> u) {
        List<Long> cats = categories(u);
        return out(s.list("displays", "Displays").stream().filter(m -> cats.contains(num(m, "CategoryId"))).collect(Collectors.toList()));
    }

    private Res displayItems(Req r) {
        Set<Long> ids = displays(r.user).stream().map(m -> num(m, "Id")).collect(Collectors.toSet());
        return Res.json(out(s.list("displays", "Items").stream().filter(m -> ids.contains(num(m, "DisplayId"))).collect(Collectors.toList())));
    }

    private List<Map<String, Object>> checkLists(Map<String, Object> u) {
        List<Long> cats = categories(u);
        return out(s.list("coaching", "CheckLists").stream().filter(m -> m.get("CategoryId") == null || cats.contains(num(m, "CategoryId")))
                .collect(Collectors.toList()));
    }

    /** The leader's team members at the shops the leader visits, with the topics of their category. */
    List<Map<String, Object>> coachingEmployees(Map<String, Object> leader) {
        List<Map<String, Object>> l = new ArrayList<>();
        List<Map<String, Object>> mine = s.shopsOf(leader, null);
        for (Map<String, Object> e : s.team(leader)) {
            if (e == leader) continue;
            long cat = categories(e).isEmpty() ? 0 : categories(e).get(0);
            List<Map<String, Object>> topics = active(s.list("coaching", "CheckLists")).stream()
                    .filter(c -> c.get("CategoryId") == null || num(c, "CategoryId") == cat).collect(Collectors.toList());
            Map<String, String> names = new LinkedHashMap<>();
            topics.forEach(c -> names.put(str(c, "Topic"), str(c, "TopicName")));
            for (Map<String, Object> shop : s.shopsOf(e, null)) {
                if (!mine.contains(shop)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : new String[]{"Id", "EmployeeCode", "EmployeeName", "Email", "Mobile", "Position"}) m.put(k, e.get(k));
                m.put("ShopId", shop.get("Id"));
                m.put("ShopCode", shop.get("ShopCode"));
                m.put("ShopName", shop.get("ShopName"));
                m.put("CategoryId", cat);
                s.list("categories").stream().filter(c -> num(c, "CategoryId") == cat).findFirst()
                        .ifPresent(c -> m.put("CategoryName", c.get("CategoryName")));
                m.put("Topics", String.join(", ", names.values()));
                m.put("TopicCodes", String.join(";", names.keySet()));
                l.add(m);
            }
        }
        return l;
    }

    /** Today's planned shops, each with the WorkDate (yyyyMMdd) it is planned for. */
    private Res shops(Req r) {
        List<Map<String, Object>> l = out(s.shopsOf(r.user, today()));
        l.forEach(m -> m.put("WorkDate", ymd(today())));
        return Res.json(l);
    }
}

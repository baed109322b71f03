/*
 * Stand-in for the app's server, used by tests and local runs: answers computed from what was
 * uploaded plus stubs/data (attendance, market audit, display and shelf share, coaching, sell-out,
 * daily report check, survey verification) and the web pages the app shows.
 */
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import stubserver.Exchange.Req;
import stubserver.Exchange.Res;

import static stubserver.StubServer.*;

final class Reports {
    private final StubServer s;

    Reports(StubServer s) {
        this.s = s;
        s.route("api/Attendant/report", true, this::attendance);
        s.route("api/Attendant/ReportByEmployee", true, this::attendanceByEmployee);
        s.route("api/MarketInfomation/MarketByShop", true, this::marketByShop);
        s.route("api/MarketInfomation/getdisplaybyshop", true, this::displayByShop);
        s.route("api/coaching/reportByTopics", true, this::coachingByTopics);
        s.route("api/Sellout/ReportByDayOfWeek", true, this::selloutByDayOfWeek);
        s.route("api/shops/verifyReport", true, this::verifyReport);
        s.route("api/Surveys/verify", true, this::verifySurvey);
        for (String p : new String[]{"Payslips", "EmployeeOff", "psprofile", "FieldCoachingComment", "DisplayMobile"})
            s.route("PagesMobile/" + p + ".aspx", true, r -> page(r, p, List.of()));
        s.route("coaching/reportByEmployee", true, r -> page(r, "Coaching report", s.records("coaching").stream()
                .filter(c -> same(c, "EmployeeId", r.num("EmployeeId")) && same(c, "ShopId", r.num("ShopId")))
                .map(c -> dayOf(c) + ": Weight " + str(c, "Weight") + ", " + str(c, "ActionComment")).collect(Collectors.toList())));
        s.route("PagesMobile/notify.html", false, this::notice);
    }

    private static LocalDate parseDate(String v) {
        if (v == null || v.isBlank()) return today();
        for (String f : new String[]{"yyyy-MM-dd", "dd-MM-yyyy", "yyyyMMdd", "dd/MM/yyyy"}) {
            try {
                return LocalDate.parse(v.trim(), DateTimeFormatter.ofPattern(f));
            } catch (RuntimeException ignored) {
            }
        }
        return today();
    }

    private List<Map<String, Object>> attendances(Map<String, Object> e, int type) {
        return s.records("attendant").stream().filter(a -> str(a, "$user").equalsIgnoreCase(str(e, "Username"))
                && same(a, "AttendantType", type) && dayOf(a) != null).collect(Collectors.toList());
    }

    /** Per team member: days planned this month, days with a check-in up to todate, shops checked in on todate. */
    private Res attendance(Req r) {
        LocalDate day = parseDate(r.param("todate"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : s.team(r.user)) {
            int target = 0;
            for (int d = 1; d <= day.lengthOfMonth(); d++) if (!s.shopsOf(e, day.withDayOfMonth(d)).isEmpty()) target++;
            List<Map<String, Object>> in = attendances(e, 1);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("EmployeeId", e.get("Id"));
            m.put("EmployeeName", e.get("EmployeeName"));
            m.put("EmployeeCode", e.get("EmployeeCode"));
            m.put("MonthTarget", target);
            m.put("MonthActual", in.stream().map(StubServer::dayOf).filter(d -> d.withDayOfMonth(1).equals(day.withDayOfMonth(1))
                    && !d.isAfter(day)).distinct().count());
            m.put("DayActual", in.stream().filter(a -> day.equals(dayOf(a))).map(a -> num(a, "ShopId")).distinct().count());
            rows.add(m);
        }
        return Res.json(rows);
    }

    /** Per shop of one team member on todate: first check-in and last check-out (HH:mm). */
    private Res attendanceByEmployee(Req r) {
        LocalDate day = parseDate(r.param("todate"));
        Map<String, Object> e = s.userById(r.num("EmployeeId"));
        if (e == null || !s.team(r.user).contains(e)) return Res.json(List.of());
        Map<Long, Map<String, Object>> rows = new TreeMap<>();
        for (int type = 1; type <= 2; type++) {
            for (Map<String, Object> a : attendances(e, type)) {
                if (!day.equals(dayOf(a))) continue;
                Map<String, Object> shop = s.shop(num(a, "ShopId"));
                Map<String, Object> m = rows.computeIfAbsent(num(a, "ShopId"), id -> {
                    Map<String, Object> n = new LinkedHashMap<>();
                    n.put("ShopName", str(shop, "ShopName"));
                    n.put("ShopCode", str(shop, "ShopCode"));
                    n.put("ShopId", id);
                    n.put("EmployeeId", e.get("Id"));
                    n.put("AttendantIn", "");
                    n.put("AttendantOut", "");
                    return n;
                });
                String key = type == 1 ? "AttendantIn" : "AttendantOut", t = java.time.Instant.ofEpochMilli(num(a, "AttendantTime"))
                        .atZone(ZONE).format(DateTimeFormatter.ofPattern("HH:mm"));
                String old = str(m, key);
                if (old.isEmpty() || (type == 1 ? t.compareTo(old) < 0 : t.compareTo(old) > 0)) m.put(key, t);
            }
        }
        return Res.json(new ArrayList<>(rows.values()));
    }

    /**
     * Products to audit (stock, display and price each) per shop and category, overlaid with the
     * audit rows received for them. Category is the category's name (the app's rules test "DA").
     */
    @SuppressWarnings("unchecked")
    private Res marketByShop(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> shop : s.shopsOf(r.user, null)) {
            for (long cat : categories(r.user)) {
                Object catName = s.list("categories").stream().filter(c -> num(c, "CategoryId") == cat)
                        .map(c -> c.get("CategoryName")).findFirst().orElse(null);
                for (Map<String, Object> p : s.list("products")) {
                    if (num(p, "ParentCategory") != cat) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("Id", num(shop, "Id") * 1000 + num(p, "Id"));
                    m.put("CategoryId", cat);
                    m.put("ProductId", p.get("Id"));
                    m.put("ShopId", shop.get("Id"));
                    m.put("ProductCode", p.get("ProductCode"));
                    m.put("Category", catName);
                    m.put("Business", p.get("$business"));
                    m.put("Price", p.get("Price"));
                    m.put("MinPrice", Math.round(num(p, "Price") * 0.9));
                    m.put("Status", 0);
                    m.put("ModelType", p.get("$model"));
                    m.put("OOS", 1);
                    m.put("Display", 1);
                    m.put("P2P", 1);
                    for (Map<String, Object> got : s.records("market")) {
                        if (!same(got, "ShopId", num(shop, "Id")) || !same(got, "ProductId", num(p, "Id")) || !same(got, "CategoryId", cat)) continue;
                        got.forEach((k, v) -> {
                            if (v != null && !k.startsWith("$") && !Set.of("Id", "_id", "ProductCode", "Price", "MinPrice", "ResultId").contains(k)) m.put(k, v);
                        });
                        m.put("Status", 2);
                    }
                    rows.add(m);
                }
            }
        }
        return Res.json(rows);
    }

    /** SAMSUNG shelf-share questions valued from the display results on file or received for the shop, category and day. */
    @SuppressWarnings("unchecked")
    private Res displayByShop(Req r) {
        long shop = r.num("ShopId"), cat = r.num("CategoryId");
        LocalDate day = parseDate(r.param("WorkDate"));
        List<Map<String, Object>> results = s.records("display").stream().filter(d -> same(d, "ShopId", shop)
                && same(d, "CategoryId", cat) && day.equals(dayOf(d))).collect(Collectors.toList());
        s.list("displayresults").stream().filter(d -> same(d, "ShopId", shop) && same(d, "CategoryId", cat)
                && has(d.get("Weekdays"), day.getDayOfWeek().getValue())).forEach(results::add);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (results.isEmpty()) return Res.json(rows);
        for (Map<String, Object> q : s.list("shelfshare")) {
            if (num(q, "CategoryId") != cat || !"SAMSUNG".equalsIgnoreCase(str(q, "Company"))) continue;
            long value = 0;
            for (Map<String, Object> d : results)
                for (Map<String, Object> p : (List<Map<String, Object>>) d.getOrDefault("Products", List.of()))
                    if (q.get("$displayItem") != null && same(p, "ItemId", num(q, "$displayItem"))) value += num(p, "Quantity");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("DisplayValue", value);
            m.put("SheftShareId", q.get("QuestionId"));
            rows.add(m);
        }
        return Res.json(rows);
    }

    /** Per coached employee and topic already coached: how many received coaching results graded that topic. */
    @SuppressWarnings("unchecked")
    private Res coachingByTopics(Req r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> checks = s.list("coaching", "CheckLists");
        for (Map<String, Object> e : s.downloads.coachingEmployees(r.user)) {
            for (String topic : str(e, "TopicCodes").split(";")) {
                if (topic.isEmpty()) continue;
                Set<Long> ids = checks.stream().filter(c -> topic.equals(str(c, "Topic"))).map(c -> num(c, "Id")).collect(Collectors.toSet());
                long n = s.records("coaching").stream().filter(c -> same(c, "EmployeeId", num(e, "Id")) && same(c, "ShopId", num(e, "ShopId"))
                        && ((List<Map<String, Object>>) c.getOrDefault("Items", List.of())).stream()
                        .anyMatch(i -> same(i, "FieldType", 1) && ids.contains(num(i, "FieldId")))).count();
                if (n == 0) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ShopId", e.get("ShopId"));
                m.put("EmployeeId", e.get("Id"));
                m.put("Topic", topic);
                m.put("TopicName", checks.stream().filter(c -> topic.equals(str(c, "Topic"))).map(c -> str(c, "TopicName")).findFirst().orElse(topic));
                m.put("Coaching", n);
                rows.add(m);
            }
        }
        return Res.json(rows);
    }

    /** This month per shop and weekday: target share of the shop's monthly target, and sell-out received. */
    private Res selloutByDayOfWeek(Req r) {
        LocalDate t = today();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> shop : s.shopsOf(r.user, null)) {
            for (int dow = 1; dow <= 7; dow++) {
                int n = 0;
                for (int d = 1; d <= t.lengthOfMonth(); d++) if (t.withDayOfMonth(d).getDayOfWeek().getValue() == dow) n++;
                double amount = 0;
                for (Map<String, Object> so : s.records("sellout")) {
                    LocalDate d = dayOf(so);
                    if (same(so, "ShopId", num(shop, "Id")) && d != null && d.withDayOfMonth(1).equals(t.withDayOfMonth(1)) && d.getDayOfWeek().getValue() == dow)
                        amount += ((Number) so.getOrDefault("Price", 0L)).doubleValue() * num(so, "Quantity");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ShopId", shop.get("Id"));
                m.put("Year", t.getYear());
                m.put("Month", t.getMonthValue());
                m.put("DayOfWeek", dow);
                m.put("NumOfDay", n);
                m.put("Target", Math.round((double) num(shop, "$target") * n / t.lengthOfMonth()));
                m.put("Amount", Math.round(amount));
                rows.add(m);
            }
        }
        return Res.json(rows);
    }

    private boolean done(Map<String, Object> u, String kind, long shop, long cat, LocalDate day, Long surveyId) {
        return s.records(kind).stream().anyMatch(m -> str(m, "$user").equalsIgnoreCase(str(u, "Username")) && same(m, "ShopId", shop)
                && (m.get("CategoryId") == null || same(m, "CategoryId", cat)) && day.equals(dayOf(m))
                && (surveyId == null || same(m, "SurveyId", surveyId)));
    }

    /** Today's shops and categories with the menu/survey ids whose report has not been received yet ("3;7;", "" when none). */
    private Res verifyReport(Req r) {
        LocalDate t = today();
        long now = System.currentTimeMillis();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> shop : s.shopsOf(r.user, t)) {
            long id = num(shop, "Id");
            for (long cat : categories(r.user)) {
                StringBuilder rep = new StringBuilder();
                for (Map<String, Object> menu : s.list("menus"))
                    if (menu.get("$kind") != null && has(menu.get("$positions"), role(r.user)) && !done(r.user, str(menu, "$kind"), id, cat, t, null))
                        rep.append(str(menu, "MenuId")).append(';');
                for (Map<String, Object> sv : s.list("surveys", "Surveys"))
                    if (str(sv, "Position").equals(str(r.user, "Position")) && num(sv, "CategoryId") == cat && num(sv, "StartDate") <= now
                            && (sv.get("EndDate") == null || num(sv, "EndDate") >= now) && !done(r.user, "survey", id, cat, t, num(sv, "Id")))
                        rep.append(str(sv, "Id")).append(';');
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ShopId", id);
                m.put("CategoryId", cat);
                m.put("Report", rep.toString());
                m.put("WorkDate", ymd(t));
                rows.add(m);
            }
        }
        return Res.json(rows);
    }

    /** 200 when every answer belongs to its question and survey, numbers are numbers and required questions are answered. */
    @SuppressWarnings("unchecked")
    private Res verifySurvey(Req r) {
        if (!(r.json instanceof List<?> results) || results.isEmpty()) return Res.text(400, "Dữ liệu khảo sát không hợp lệ.");
        for (Object o : results) {
            Map<String, Object> res = (Map<String, Object>) o;
            long sid = num(res, "SurveyId");
            if (s.list("surveys", "Surveys").stream().noneMatch(v -> num(v, "Id") == sid)) return Res.text(400, "Không tìm thấy khảo sát " + sid + ".");
            Map<Long, Map<String, Object>> qs = new LinkedHashMap<>(), as = new LinkedHashMap<>();
            s.list("surveys", "Questions").stream().filter(q -> num(q, "SId") == sid).forEach(q -> qs.put(num(q, "Id"), q));
            s.list("surveys", "Answers").stream().filter(a -> qs.containsKey(num(a, "QId"))).forEach(a -> as.put(num(a, "Id"), a));
            Set<String> filled = new LinkedHashSet<>();
            for (Map<String, Object> it : (List<Map<String, Object>>) res.getOrDefault("Items", List.of())) {
                Map<String, Object> q = qs.get(num(it, "QId")), a = as.get(num(it, "AId"));
                if (q == null) return Res.text(400, "Câu hỏi " + num(it, "QId") + " không thuộc khảo sát này.");
                if (a == null || num(a, "QId") != num(it, "QId"))
                    return Res.text(400, "Câu trả lời " + num(it, "AId") + " không thuộc câu hỏi \"" + str(q, "Question") + "\".");
                String v = str(it, "Value").trim();
                if (!v.isEmpty() && ("N".equals(str(q, "Type")) || "N".equals(str(a, "Type"))) && !v.matches("-?\\d+(\\.\\d+)?"))
                    return Res.text(400, str(q, "Question") + " -> " + str(a, "Answer") + ": phải là số.");
                if (!v.isEmpty()) filled.add(num(it, "QId") + ":" + num(it, "AId"));
            }
            for (Map<String, Object> q : qs.values()) {
                List<Map<String, Object>> answers = as.values().stream().filter(a -> num(a, "QId") == num(q, "Id")).collect(Collectors.toList());
                boolean choice = "R".equals(str(q, "Type")) || "C".equals(str(q, "Type"));
                if (Boolean.TRUE.equals(q.get("Required")) && choice && answers.stream().noneMatch(a -> filled.contains(num(q, "Id") + ":" + num(a, "Id"))))
                    return Res.text(400, "Vui lòng thực hiện mục " + str(q, "Group") + " -> " + str(q, "Question"));
                for (Map<String, Object> a : answers)
                    if (!choice && (Boolean.TRUE.equals(q.get("Required")) || Boolean.TRUE.equals(a.get("Required")))
                            && !filled.contains(num(q, "Id") + ":" + num(a, "Id")))
                        return Res.text(400, "Vui lòng thực hiện mục " + str(q, "Group") + " -> " + str(q, "Question") + " -> " + str(a, "Answer"));
            }
        }
        return Res.text(200, "OK");
    }

    private Res notice(Req r) {
        for (Map<String, Object> n : s.list("notices"))
            if (same(n, "NotifyId", r.num("NotifyId")))
                return Res.html(str(n, "Title"), "<p>" + Res.esc(str(n, "Conent")) + "</p><p>" + Res.esc(str(n, "FromDate")) + "</p>");
        return Res.text(404, "Không tìm thấy thông báo.");
    }

    private static Res page(Req r, String title, List<String> lines) {
        StringBuilder b = new StringBuilder("<p>Nhân viên: " + Res.esc(str(r.user, "EmployeeName")) + " (" + Res.esc(str(r.user, "EmployeeCode"))
                + ", " + Res.esc(str(r.user, "Position")) + ")</p><ul>");
        r.params.forEach((k, v) -> b.append("<li>").append(Res.esc(k)).append(": ").append(Res.esc(v)).append("</li>"));
        b.append("</ul>");
        lines.forEach(l -> b.append("<p>").append(Res.esc(l)).append("</p>"));
        return Res.html(title, b.toString());
    }
}

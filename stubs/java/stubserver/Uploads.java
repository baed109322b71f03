/*
 * Stand-in for the app's server, used by tests and local runs: every upload the app makes
 * (reports as JSON, photos and recordings as multipart files, counters as forms), kept per user
 * and kind; files are written under the server's temp folder.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Exchange.Part;
import stubserver.Exchange.Req;
import stubserver.Exchange.Res;

final class Uploads {
    private final StubServer s;
    private int files;

    Uploads(StubServer s) {
        this.s = s;
        kind("attendant", false, "api/Attendant/upload", "api/Attendant/upload2021");
        kind("sellout", false, "api/Sellout/upload", "api/Sellout/upload2021");
        kind("market", false, "api/MarketInfomation/uploadv2", "api/MarketInfomation/upload2021");
        kind("survey", false, "api/Surveys/Upload", "api/Surveys/upload2021");
        kind("display", false, "api/displays/upload", "api/displays/upload2021");
        kind("auditing", false, "api/auditing/upload");
        kind("shopprofile", false, "api/ShopProfile/upload");
        kind("shelfshare", false, "api/SheftShare/UploadSOS", "api/SheftShare/upload2021");
        kind("coaching", false, "api/coaching/upload", "api/coaching/upload2021");
        kind("promotion", false, "api/promotions/upload");
        kind("posm", false, "api/posm/upload");
        kind("image", true, "ApiHandler/UploadImage.ashx", "api/Images/upload", "api/Images/upload2021");
        kind("callguide", true, "api/callguide/upload");
        kind("videocounter", false, "api/callguide/videocounter");
    }

    private void kind(String kind, boolean file, String... paths) {
        for (String p : paths) s.route(p, true, r -> upload(kind, file, r));
    }

    /** JSON bodies: one record per array element; forms/multipart: one record of the fields (+ stored file). */
    @SuppressWarnings("unchecked")
    private Res upload(String kind, boolean needsFile, Req r) throws IOException {
        if (needsFile && r.files.isEmpty()) return Res.json(400, Map.of("Message", "Không có tệp tải lên."));
        if (r.json instanceof List<?> list) {
            for (Object o : list) s.add(kind, r, o instanceof Map ? new LinkedHashMap<>((Map<String, Object>) o) : new LinkedHashMap<>(Map.of("value", o)));
        } else if (r.json instanceof Map) {
            s.add(kind, r, new LinkedHashMap<>((Map<String, Object>) r.json));
        } else if (!r.params.isEmpty() || !r.files.isEmpty()) {
            Map<String, Object> rec = new LinkedHashMap<>(r.params);
            for (Part p : r.files) {
                File dir = new File(s.uploadDir, StubServer.str(r.user, "Username") + "/" + kind);
                dir.mkdirs();
                File f = new File(dir, (++files) + "_" + new File(p.fileName().replace('\\', '/')).getName().replaceAll("[^\\w.-]", "_"));
                Files.write(f.toPath(), p.content());
                rec.putIfAbsent("$file", f.getAbsolutePath());
                rec.putIfAbsent("$fileName", p.fileName());
                rec.putIfAbsent("$part", p.name());
            }
            s.add(kind, r, rec);
        } else {
            return Res.json(400, Map.of("Message", "Không có dữ liệu."));
        }
        return Res.json(true);
    }
}

/*
 * Fills the Area table from the bundled asset area/areajson.json on a background thread, and does
 * so once: a stored preference timestamp marks a finished load and makes later runs return at
 * once. Each entry in the "provinces" array becomes an Area with type 0 and no parent code. Each
 * entry in its "sub" array becomes an Area with type 1 whose pcode is the province's code. The
 * timestamp is written only after every insert has gone through, so a failed run is tried again
 * from the start on a later run.
 */
package com.brinotro.jjg.parent.image;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Area;
import com.brinotro.jjg.parent.util.IoUtil;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AreaDataLoader extends CancellableThread {

    @Override
    public void run() {
        // A missing key reads as -1, so only a stored positive time skips the load.
        long ts = JJGApp.prefs.getLong("com.brinotro.jjg.area_data.initial.timestamp",
                -1);
        if (ts > 0) {
            // already loaded
            return;
        }

        InputStream is = null;
        try {
            // Clearing the table first means a retry after a partial load does not keep the rows
            // inserted by the earlier attempt.
            JJGApp.database.execSQL("delete from "
                    + EntityTableMapper.getTableName(Area.class));

            is = JJGApp.appContext.getAssets()
                    .open("area/areajson.json");
            String json = IoUtil.readToString(is);
            JSONArray provinces = new JSONObject(json)
                    .optJSONArray("provinces");
            if (provinces != null) {
                for (int i = 0; i < provinces.length(); i++) {
                    JSONObject province = provinces.optJSONObject(i);
                    String code = province.optString("code");
                    String name = province.optString("name");
                    Area area = new Area();
                    area.code = code;
                    area.name = name;
                    area.type = 0;
                    area.pcode = null;
                    EntityDao.insert(area);

                    // Unlike the opt calls, getJSONArray throws a JSONException when "sub" is
                    // absent; the catch below takes it and the timestamp stays unset.
                    JSONArray cities = province.getJSONArray("sub");
                    if (cities != null) {
                        for (int j = 0; j < cities.length(); j++) {
                            JSONObject city = cities.optJSONObject(j);
                            area = new Area();
                            area.code = city.optString("code");
                            area.name = city.optString("name");
                            area.type = 1;
                            area.pcode = code;
                            EntityDao.insert(area);
                        }
                    }

                }
                // Only reached when the provinces array exists; without it nothing is inserted and
                // no timestamp is stored, so the next run tries again.
                JJGApp.prefs.edit()
                        .putLong("com.brinotro.jjg.area_data.initial.timestamp",
                                System.currentTimeMillis()).commit();
            }

        } catch (Exception e) {
            // the timestamp stays unset, so loading is tried again next time
        } finally {
            IoUtil.closeQuietly(is);
        }
    }

}

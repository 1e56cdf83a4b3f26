/*
 * Writes a fixed set of four provinces, six cities and seventeen areas into the province, city and
 * area tables inside one transaction. The three arrays are walked in that order, and each row's
 * strings are bound in array order to the insert's placeholders, so every father id is written
 * after its parent's row. If any insert throws, the success mark is never set and the whole
 * seeding is rolled back.
 */
package com.beltarel.base.util.device;

import android.database.sqlite.SQLiteDatabase;

/**
 * Seeds the region tables the address pickers read (province, city, area) when the database is
 * created. Ids are the national administrative division codes; a city's father is its province
 * id, an area's father its city id.
 */
public class RsaSchema {

    /**
     * Each row is {id, name}, matching the two columns of the province insert.
     */
    private static final String[][] provinces = {
            {"110000", "北京市"},
            {"310000", "上海市"},
            {"330000", "浙江省"},
            {"440000", "广东省"},
    };

    /**
     * Each row is {id, name, father}, where father is a province id from the table above; for
     * example, 宁波市 330200 points to 330000.
     */
    private static final String[][] cities = {
            {"110100", "北京市", "110000"},
            {"310100", "上海市", "310000"},
            {"330100", "杭州市", "330000"},
            {"330200", "宁波市", "330000"},
            {"440100", "广州市", "440000"},
            {"440300", "深圳市", "440000"},
    };

    /**
     * Each row is {id, name, father}, where father is a city id; for example, 330212 hangs under
     * 330200, which hangs under province 330000.
     */
    private static final String[][] areas = {
            {"110101", "东城区", "110100"},
            {"110102", "西城区", "110100"},
            {"110105", "朝阳区", "110100"},
            {"110108", "海淀区", "110100"},
            {"310101", "黄浦区", "310100"},
            {"310104", "徐汇区", "310100"},
            {"310115", "浦东新区", "310100"},
            {"330102", "上城区", "330100"},
            {"330106", "西湖区", "330100"},
            {"330203", "海曙区", "330200"},
            {"330212", "鄞州区", "330200"},
            {"440103", "荔湾区", "440100"},
            {"440104", "越秀区", "440100"},
            {"440106", "天河区", "440100"},
            {"440303", "罗湖区", "440300"},
            {"440304", "福田区", "440300"},
            {"440305", "南山区", "440300"},
    };

    public static void initRsa(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            for (String[] row : provinces) {
                db.execSQL("insert into province(provinceID, province) values(?, ?)", row);
            }
            for (String[] row : cities) {
                db.execSQL("insert into city(cityID, city, father) values(?, ?, ?)", row);
            }
            for (String[] row : areas) {
                db.execSQL("insert into area(areaID, area, father) values(?, ?, ?)", row);
            }
            // This line is reached only if every insert ran without throwing; without it,
            // endTransaction rolls everything back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

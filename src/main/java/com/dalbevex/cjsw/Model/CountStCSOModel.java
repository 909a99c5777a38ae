/*
 * Holds a count result in three Items groups plus start and end time strings, and turns those
 * strings into Date values on demand. Each date getter parses its string with dateFormatStr. If
 * the string is null or does not parse, it falls back to the current time with minutes and seconds
 * set to zero.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CountStCSOModel extends BaseModel {
    /**
     * Both date getters read this pattern; it is package-private and not final, so changing it
     * changes how STTM and EDTM are read.
     */
    String dateFormatStr = "yyyy-MM-dd HH:mm:ss";
    private Items OTHER_ITEMS;
    private Items COMMON_ITEMS;
    private Items SAND_ITEMS;
    private String STTM;
    private String EDTM;

    public Items getOTHER_ITEMS() {
        return OTHER_ITEMS;
    }

    public void setOTHER_ITEMS(Items OTHER_ITEMS) {
        this.OTHER_ITEMS = OTHER_ITEMS;
    }

    public Items getCOMMON_ITEMS() {
        return COMMON_ITEMS;
    }

    public void setCOMMON_ITEMS(Items COMMON_ITEMS) {
        this.COMMON_ITEMS = COMMON_ITEMS;
    }

    public String getEDTM() {
        return EDTM;
    }

    public void setEDTM(String EDTM) {
        this.EDTM = EDTM;
    }

    public String getSTTM() {
        return STTM;
    }

    public void setSTTM(String STTM) {
        this.STTM = STTM;
    }

    public Items getSAND_ITEMS() {
        return SAND_ITEMS;
    }

    public void setSAND_ITEMS(Items SAND_ITEMS) {
        this.SAND_ITEMS = SAND_ITEMS;
    }

    /**
     * 获取日期段的开始时间，解析失败时取当前整点时间
     */
    public Date getDateStart() {
        Date result;
        // A new formatter is built per call, so no formatter state is shared between calls; it
        // parses in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        try {
            // parse reads only as much of STTM as it needs, so extra trailing text is ignored. A
            // null STTM throws NullPointerException, which this catch also handles.
            result = simpleDateFormat.parse(STTM);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            Calendar c = Calendar.getInstance();
            // The fallback works in GMT+8 while the parse uses the default zone; as a whole-hour
            // offset it still yields the top of the current hour, with milliseconds left
            // unchanged.
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            result = c.getTime();
        }
        return result;
    }

    /**
     * 获取日期段的结束时间，解析失败时取当前整点时间
     */
    public Date getDateEnd() {
        Date result;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatStr);
        try {
            // Neither getter returns null: parse either yields a Date or throws, and a caught
            // exception leads to the fallback below.
            result = simpleDateFormat.parse(EDTM);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            result = c.getTime();
        }
        return result;
    }

    /**
     * Items is a non-static inner class, so each one is tied to an enclosing model and is created
     * from outside as model.new Items().
     */
    public class Items {
        private String STs;
        private String TXT;
        private Count COUNT;

        public String getTXT() {
            return TXT;
        }

        public void setTXT(String TXT) {
            this.TXT = TXT;
        }

        public String getSTs() {
            return STs;
        }

        public void setSTs(String STs) {
            this.STs = STs;
        }

        public Count getCOUNT() {
            return COUNT;
        }

        public void setCOUNT(Count COUNT) {
            this.COUNT = COUNT;
        }

        /**
         * RESULTs holds one inner list per row; nothing here checks that a row has as many cells
         * as COLUMNs has names.
         */
        public class Count {
            private ArrayList<String> COLUMNs;
            private ArrayList<ArrayList<String>> RESULTs;

            public ArrayList<ArrayList<String>> getRESULTs() {
                return RESULTs;
            }

            public void setRESULTs(ArrayList<ArrayList<String>> RESULTs) {
                this.RESULTs = RESULTs;
            }

            public ArrayList<String> getCOLUMNs() {
                return COLUMNs;
            }

            public void setCOLUMNs(ArrayList<String> COLUMNs) {
                this.COLUMNs = COLUMNs;
            }
        }
    }
}

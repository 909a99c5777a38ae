/*
 * Holds three strings behind plain getters and setters with no derived values or checks, so any
 * value, null included, is stored as given; it extends BaseModel and is Serializable.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

public class StationItemModel extends BaseModel implements Serializable {

   private String obitmcd;
   private String obitmsnm;
   private String obitmnm;

   public String getObitmcd() {
      return obitmcd;
   }

   public void setObitmcd(String obitmcd) {
      this.obitmcd = obitmcd;
   }

   public String getObitmsnm() {
      return obitmsnm;
   }

   public void setObitmsnm(String obitmsnm) {
      this.obitmsnm = obitmsnm;
   }

   public String getObitmnm() {
      return obitmnm;
   }

   public void setObitmnm(String obitmnm) {
      this.obitmnm = obitmnm;
   }
}

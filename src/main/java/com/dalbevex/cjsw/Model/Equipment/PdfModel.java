/*
 * Holds a PDF title and its file path, which it builds into a full address.
 */
package com.dalbevex.cjsw.Model.Equipment;

import com.galbenia.Utils.connection.Conn;

public class PdfModel {

    public String FORMATFILE;//地址
    public String TITLE;//标题

    public String getFormatfile() {
        // The call is made straight on FORMATFILE, so a null value throws NullPointerException
        // here; relative paths are prefixed with Conn.getDomainAndPort(), not with SERVER_DOMAIN.
        boolean isUrl = FORMATFILE.startsWith("http");
        if (!isUrl) {
            return Conn.getDomainAndPort() + FORMATFILE;
        }
        return FORMATFILE;
    }
}

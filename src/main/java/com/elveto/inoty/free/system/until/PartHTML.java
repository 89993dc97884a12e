package com.elveto.inoty.free.system.until;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class PartHTML {

    /**
     * Returns {title, image URL}. After an IOException both entries stay null; a page without the
     * cover image leaves the URL null.
     */
    public static String[] getInfo(String link) {

        String[] data = new String[2];

        try {
            Document doc = Jsoup.connect(link).get();
            Elements ele = doc.select("div.details-info");
            Elements ele1 = ele.select("div.info-container");
            Elements ele2 = ele.select("img.cover-image");
            data[0] = ele1.select("div.id-app-title").text();
            if (ele2.attr("src").length() >= 3) {
                data[1] = "http:" + ele2.attr("src").substring(0, ele2.attr("src").length() - 3);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
}

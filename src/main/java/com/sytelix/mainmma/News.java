/*
 * Holds one news item's title, content, date and picture as strings, each starting empty rather
 * than null. It is Serializable, so a whole item can be put into an Intent or Bundle.
 */
package com.sytelix.mainmma;

import java.io.Serializable;

public class News implements Serializable {

    String newsTitle = "";
    String newsContent = "";
    String newsDate = "";
    String newsPic = "";

    public News(){

    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public String getNewsPic() {
        return newsPic;
    }

    public void setNewsPic(String newsPic) {
        this.newsPic = newsPic;
    }
}

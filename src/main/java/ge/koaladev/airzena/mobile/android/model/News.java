/*
 * A news item mapped from a push's JSON. NewsDetailViewActivity shows its header, date, text and
 * photo as plain strings.
 */
package ge.koaladev.airzena.mobile.android.model;

/**
 * A news item as a push brings it; lang is the server's language letter (G, E or R).
 */
public class News {
    /**
     * Kept as a string and shown unchanged; it is never parsed.
     */
    private String date;
    private String header;
    private String lang;
    private String photo;
    private String text;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * A URL, which NewsDetailViewActivity hands to UrlImageViewHelper for loading.
     */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

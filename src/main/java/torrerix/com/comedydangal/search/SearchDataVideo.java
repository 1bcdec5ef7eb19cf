/*
 * Holds one video search result as nine public strings, with no behavior or checks.
 */
package torrerix.com.comedydangal.search;

public class SearchDataVideo {
    /**
     * No field has an initializer, so each stays null until assigned.
     */
    public String search_title;
    public String search_description;
    public String search_thumbnail;
    public String search_rowFile;
    public String search_labelId;
    public String search_catId;
    public String search_videoId;
    public String search_videoMode;
    public String search_duration;
}

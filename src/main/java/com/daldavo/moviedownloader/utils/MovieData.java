/*
 * Holds the full details of one movie, built from a movie JSON response. The constructor parses
 * the raw torrents and genres arrays into lists and turns the release timestamp into a display
 * string, so callers pass in JSON pieces and read plain values back. The object and its Torrents
 * entries are Serializable, so the whole movie can travel in a Bundle, as MovieOverviewFragment
 * does.
 */
package com.daldavo.moviedownloader.utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieData implements Serializable{

    private String _id,imdb_id,title,year,synopsis,trailer,certification,images_poster,images_fanart,images_banner,rating;
    private int runtime;
    private String released;
    private ArrayList<Torrents> torrents;
    private ArrayList<String> genres;


    private static int count;

    /**
     * released is in seconds, and torrentsJson and genresJson are the raw JSON arrays.
     */
    MovieData(String _id,String imdb_id,String title,String year,String synopsis,int runtime,long released,String trailer,String certification,JSONArray torrentsJson,JSONArray genresJson,String images_poster,String images_fanart,String images_banner,String rating){
        torrents=new ArrayList<>();
        genres=new ArrayList<>();
        try {
            // A null torrents array leaves torrents empty. Genres are read either way.
            if(torrentsJson!=null) {
                JSONObject temp;
                for (int i = 0; i < torrentsJson.length(); i++) {
                    temp = torrentsJson.getJSONObject(i);
                    // The "quality" field is stored as the torrent name. A missing field reads as "".
                    torrents.add(new Torrents(temp.optString("quality"), temp.optString("filesize"), temp.optString("url")));
                }
            }
            // genresJson must not be null. The loop calls length() on it, and the resulting
            // NullPointerException is not caught by the JSONException handler.
            for (int i = 0; i < genresJson.length(); i++) {
                genres.add(genresJson.getString(i));
            }
        } catch (JSONException e) {
            // An entry that is not an object stops parsing there. Items added before it are kept.
            e.printStackTrace();
        }

        // released is a unix timestamp in seconds
        Date date = new Date(released*1000L);
        // The date is formatted in the device's default time zone and locale. For example,
        // released 86400 becomes "02 Jan 1970" in UTC, and month names follow the locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        String dateFormat = sdf.format(date);

        this._id=_id;
        this.imdb_id=imdb_id;
        this.title=title;
        this.year=year;
        this.synopsis=synopsis;
        this.runtime=runtime;
        // released holds the formatted string, not the number; the seconds value is not kept.
        this.released=dateFormat;
        this.trailer=trailer;
        this.certification=certification;
        this.images_poster=images_poster;
        this.images_fanart=images_fanart;
        this.images_banner=images_banner;
        this.rating=rating;
    }


    public String getImages_banner() {
        return images_banner;
    }

    public String getRating() {
        // A one-character rating such as "7" becomes "7.0". The field itself is rewritten, so
        // later calls see three characters and leave it unchanged. "7.5" and "10" are returned
        // unchanged.
        if(rating.length()==1){
            rating=rating+".0";
        }
        return rating;
    }

    public String getId() {
        return _id;
    }

    public String getImdb_id() {
        return imdb_id;
    }

    public String getImages_fanart() {
        return images_fanart;
    }

    public String getImages_poster() {
        return images_poster;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public int getRuntime() {
        return runtime;
    }

    public String getReleased() {
        return released;
    }

    public String getTrailer() {
        return trailer;
    }

    public String getCertification() {
        return certification;
    }

    public ArrayList<Torrents> getTorrents() {
        return torrents;
    }

    public ArrayList<String> getGenres() {
        return genres;
    }

    /**
     * Each instance is one download entry of its MovieData. name holds the JSON quality value,
     * which the overview row prints followed by "p", the file size and a link number.
     */
    public class Torrents implements Serializable{
        String name,filesize,url;
        Torrents(String name,String filesize,String url){
            this.name=name;
            this.filesize=filesize;
            this.url=url;
        }
        public String getName() {
            return name;
        }

        public String getFilesize() {
            return filesize;
        }

        public String getUrl() {
            return url;
        }
    }
}

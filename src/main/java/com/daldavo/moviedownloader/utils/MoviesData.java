/*
 * Holds the short summary of a movie used in grids and lists: its id, poster and rating, built
 * from server results or wish list rows. It is Serializable, so lists of it can be stored in
 * fragment arguments.
 */
package com.daldavo.moviedownloader.utils;

import java.io.Serializable;

public class MoviesData implements Serializable{
    private String _id,poster,rating;
    private static int count;
    public MoviesData(String _id, String poster, String rating) {
        this._id = _id;
        this.poster = poster;
        this.rating = rating;
    }

    public String getId() {
        return _id;
    }

    public String getPoster() {
        return poster;
    }

    public String getRating() {
        // Uses the same padding as MovieData: "8" is stored and returned as "8.0", and longer
        // values are returned unchanged.
        if(rating.length()==1){
            rating=rating+".0";
        }
        return rating;
    }

    public class Torrents implements Serializable{
        String name,provider,filesize,url;
        int peers,seeds;
        /**
         * The constructor is package-private, so only code in the utils package can create
         * entries.
         */
        Torrents(String name,String provider,String filesize,int peers,int seeds,String url){
            this.name=name;
            this.provider=provider;
            this.filesize=filesize;
            this.peers=peers;
            this.seeds=seeds;
            this.url=url;
        }

        public String getName() {
            return name;
        }

        public String getProvider() {
            return provider;
        }

        public String getFilesize() {
            return filesize;
        }

        public int getPeers() {
            return peers;
        }

        public int getSeeds() {
            return seeds;
        }

        public String getUrl() {
            return url;
        }
    }


}

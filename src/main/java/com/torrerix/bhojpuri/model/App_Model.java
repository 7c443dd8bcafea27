/*
 * Holds one content item as nullable strings and is Serializable, so whole lists travel as an
 * intent extra or a fragment argument. Screens fill different fields: videos use video_id and
 * title, while a saved favourite carries its video id in song_url_path and its name in song_name.
 * Callers test fields for null, as Video_player does for video_id and the grid cards do for title.
 */
package com.torrerix.bhojpuri.model;

import java.io.Serializable;

public class App_Model implements Serializable {

    private String id;
    /**
     * A null title hides the title line on a grid card.
     */
    private String title;
    /**
     * Image URL loaded by the grid cards and by the full-screen slide.
     */
    private String thumbnail;
    private String thumbnail2;
    /**
     * YouTube id appended to the embed URL by Video_player.
     */
    private String video_id;
    private String desc;
    private String song_id;
    private String song_name;
    /**
     * Also carries a favourite's video id, copied into video_id when the player reads its list.
     */
    private String song_url_path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail2() {
        return thumbnail2;
    }

    public void setThumbnail2(String thumbnail2) {
        this.thumbnail2 = thumbnail2;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSong_id() {
        return song_id;
    }

    public void setSong_id(String song_id) {
        this.song_id = song_id;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getSong_url_path() {
        return song_url_path;
    }

    public void setSong_url_path(String song_url_path) {
        this.song_url_path = song_url_path;
    }
}

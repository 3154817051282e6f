/*
 * Holds one news entry that is read from or written to Firebase Realtime Database, as public
 * fields plus bean-style accessors. The annotation makes the mapping skip stored keys that have no
 * matching member.
 */
package com.renrolix.newspapers.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class NewsItem {

    public String title;
    public String city_name;
    public String tag;
    public String url;
    public String image;
    public int main_id;
    public int city;
    public int sort;

    /**
     * Firebase needs this empty constructor to build instances when reading data. All fields stay
     * null or zero until they are filled.
     */
    public NewsItem() {
    }

    /**
     * Leaves city_name, tag and url null, so code that reads those getters must handle null.
     */
    public NewsItem(int main_id, String title, int sort, String image, int city) {
        this.main_id = main_id;
        this.title = title;
        this.sort = sort;
        this.image = image;
        this.city = city;
    }

    public NewsItem(String title, int main_id, int city, String city_name, String tag, String url, String image, int sort) {
        this.title = title;
        this.main_id = main_id;
        this.city = city;
        this.city_name = city_name;
        this.tag = tag;
        this.url = url;
        this.image = image;
        this.sort = sort;
    }


    /**
     * Several accessors use names unlike their fields: Name reads title, Find reads sort, and
     * Picture reads image.
     */
    public String getName() {
        return title;
    }

    public int getCity() {
        return city;
    }

    public int getFind() {
        return sort;
    }

    public int getMain_id() {
        return main_id;
    }

    public String getPicture() {
        return image;
    }

    public void setName(String title) {
        this.title = title;
    }

    public void setFind(int sort) {
        this.sort = sort;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setMain_id(int main_id) {
        this.main_id = main_id;
    }

    public void setPicture(String image) {
        this.image = image;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    /**
     * The url is kept as a plain string, with no format check.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

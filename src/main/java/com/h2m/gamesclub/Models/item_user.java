/*
 * Carries one booking request: ids for the booking and the requesting user, the accept state, and
 * the requester's name, phone, address and note.
 */
package com.h2m.gamesclub.Models;

public class item_user {
    private int book_id;
    private int user_id;
    private int accept_id;
    private String name;
    private String phone;
    private String address;
    private String info;

    public item_user(int book_id, int user_id, int accept_id, String name, String phone, String address, String info) {
        this.book_id = book_id;
        this.user_id = user_id;
        this.accept_id = accept_id;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.info = info;
    }

    public int getBook_id() {
        return book_id;
    }

    public int getAccept_id() {
        return accept_id;
    }

    /**
     * The only setter, so a row's accept state can change in place after the request list is
     * built, while every other field stays as constructed.
     */
    public void setAccept_id(int accept_id) {
        this.accept_id = accept_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getInfo() {
        return info;
    }
}

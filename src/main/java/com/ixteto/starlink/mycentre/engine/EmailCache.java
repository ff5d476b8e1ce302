/*
 * Carries one cached login e-mail together with its row id, two spare text columns and its order
 * value. IxtetoEmailCachePopWindow reads only the e-mail of each entry it is given, in the order
 * the e-mail table returns them.
 */
package com.ixteto.starlink.mycentre.engine;

/**
 * An e-mail entered at login, kept in t_emailcache; the highest order is the newest.
 */
public class EmailCache {
    private int id;
    private String email;
    private String spare1;
    private String spare2;
    private int order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSpare1() {
        return spare1;
    }

    public void setSpare1(String spare1) {
        this.spare1 = spare1;
    }

    public String getSpare2() {
        return spare2;
    }

    public void setSpare2(String spare2) {
        this.spare2 = spare2;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}

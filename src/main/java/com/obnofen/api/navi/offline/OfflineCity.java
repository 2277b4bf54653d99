/*
 * Mutable holder for one offline map city record: setters fill adcode, code, name, the jianpin and
 * pinyin strings, state, completeCode, size and verision, and getters read them back. Equality and
 * hashing look only at name and code, so two records with the same pair are equal whatever their
 * other fields hold. Both name and code are dereferenced directly in equals and hashCode, so they
 * must be set before either method runs.
 */
package com.obnofen.api.navi.offline;

public final class OfflineCity {
    private String adcode;
    private String code;
    private String name;
    private String jianpin;
    private String pinyin;
    private int state;
    private int completeCode;
    /**
     * Stored as int; getSize widens it to long on return, so reported sizes stay within int range.
     */
    private int size;
    private String verision;

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVerision(String verision) {
        this.verision = verision;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getJianpin() {
        return jianpin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getState() {
        return state;
    }

    public int getCompleteCode() {
        return completeCode;
    }

    public long getSize() {
        return size;
    }


    /**
     * Reads the verision field; the getter and setter are spelled differently but share that one
     * field.
     */
    public String getVersion() {
        return verision;
    }

    @Override
    public int hashCode() {
        // Uses only name and code, matching equals, so changing state, size or completeCode does
        // not move an element already stored in a hash-based collection.
        return (name.hashCode() + code.hashCode()) * 5;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (!(other instanceof OfflineCity)) {
            return false;
        }
        // The exact class check after instanceof keeps equals symmetric; because the class is
        // final, it accepts the same objects the instanceof test does.
        if (other.getClass() != getClass()) {
            return false;
        }
        OfflineCity city = (OfflineCity) other;
        return city.name.equals(name) && city.code.equals(code);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints only the identifying and name fields; state, completeCode, size and version are
        // left out.
        return builder.append("{").append("adcode=").append(this.getAdcode()).append(",")
                .append("code=").append(this.getCode()).append(",")
                .append("name=").append(this.getName()).append(",")
                .append("jianpin=").append(this.getJianpin()).append(",")
                .append("pinyin=").append(this.getPinyin()).append("}")
                .toString();
    }
}

/*
 * Holds a player's fixed name, a sex that can be changed, and a used flag; equality and hashing
 * combine name and sex.
 */
package com.dratemex.pid.pidgame;

import com.dratemex.pid.util.Utils;

public class Player {
    public static final String TAG = Player.class.getName();

    private final String name;
    private Utils.Sex sex;
    public boolean used;

    public Player(String pName, Utils.Sex pSex) {
        name = pName;
        sex = pSex;
        used = false;
    }

    public String getName() { return name; }
    public Utils.Sex getSex() {
        return sex;
    }
    public void setSex(Utils.Sex _sex) {
        sex = _sex;
    }
    /**
     * Only M becomes F; any other value becomes M.
     */
    public void setOppositeSex() {
        sex = (sex == Utils.Sex.M) ? Utils.Sex.F : Utils.Sex.M;
    }
    @Override
    public int hashCode() {
        // Uses the changeable sex, so setSex and setOppositeSex change the hash as well.
        return name.hashCode() ^ sex.hashCode();
    }
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof Player)) return false;
        Player other = (Player)obj;
        return this.name.equals(other.getName()) &&
                this.sex.equals(other.getSex());
    }
    /**
     * 'M' only for Utils.Sex.M; every other value gives 'F'.
     */
    public Character getLitera() {
        return (getSex().equals(Utils.Sex.M)) ? 'M' : 'F';
    }
    public String sexToString() {
        return (sex == Utils.Sex.M) ? "male" : "female";
    }
}

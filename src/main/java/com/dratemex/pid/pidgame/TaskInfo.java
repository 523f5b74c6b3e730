/*
 * Record for one task: id, category id and name, text, and the level span level0..level that
 * GameState matches and saves. Each constructor fills one subset of the fields and leaves the rest
 * at 0 or null.
 */
package com.dratemex.pid.pidgame;

public class TaskInfo {
    public int id;
    public String category_name;
    /**
     * Lowest level of the span; GameState keeps a row for any requested level from level0 to
     * level.
     */
    public int level0;
    public int level;
    public int category_id;
    public String text;

    public TaskInfo(){};
    public TaskInfo(int pID, int pCat_ID, String pText )
    {
        id=pID;
        category_id = pCat_ID;
        text = pText;
    }
    public TaskInfo(int pID, int pCat_ID,String pCat_name, String pText )
    {
        id=pID;
        category_id = pCat_ID;
        category_name = pCat_name;
        text = pText;
    }
    /**
     * One level fills both ends of the span, so the task belongs to exactly that level.
     */
    public TaskInfo(int pID, int pLevel, int pCat_ID)
    {
        id = pID;
        this.level0 = pLevel;
        this.level = pLevel;
        this.category_id = pCat_ID;
    }
    public TaskInfo(int pID, int pLevel0, int pLevel, int pCat_ID)
    {
        id = pID;
        this.level0 = pLevel0;
        this.level = pLevel;
        this.category_id = pCat_ID;
    }
}

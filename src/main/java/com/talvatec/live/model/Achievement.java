/*
 * Describes one achievement: identity and display fields, an integer requirement and a type, plus
 * mutable unlocked state. Progress and completion are computed from a current value the caller
 * passes in; the object does not track that value itself.
 */
package com.talvatec.live.model;

public class Achievement {
    private String id;
    private String name;
    private String description;
    private String iconResource;
    private int requirement;
    private boolean isUnlocked;
    private long unlockedTime;
    private AchievementType type;
    
    public Achievement(String id, String name, String description, String iconResource, 
                      int requirement, AchievementType type) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.iconResource = iconResource;
        this.requirement = requirement;
        this.type = type;
        this.isUnlocked = false;
        this.unlockedTime = 0;
    }

    // 获取成就ID
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // 获取成就名称
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // 获取成就描述
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // 获取图标资源
    public String getIconResource() {
        return iconResource;
    }

    public void setIconResource(String iconResource) {
        this.iconResource = iconResource;
    }

    // 获取解锁要求
    public int getRequirement() {
        return requirement;
    }

    public void setRequirement(int requirement) {
        this.requirement = requirement;
    }

    // 获取解锁状态
    public boolean isUnlocked() {
        return isUnlocked;
    }

    /**
     * checkAchievement only reports; unlocking happens only through setUnlocked and
     * setUnlockedTime.
     */
    public void setUnlocked(boolean unlocked) {
        isUnlocked = unlocked;
    }

    // 获取解锁时间
    public long getUnlockedTime() {
        return unlockedTime;
    }

    public void setUnlockedTime(long unlockedTime) {
        this.unlockedTime = unlockedTime;
    }

    public AchievementType getType() {
        return type;
    }

    public void setType(AchievementType type) {
        this.type = type;
    }

    // 获取当前进度
    public float getProgress(int currentValue) {
        // Returns a percentage capped at 100; for example, requirement 50 and value 20 give 40.0.
        // With requirement 0, a positive value gives 100, but a value of 0 gives NaN, which
        // Math.min passes through.
        if (isUnlocked) return 100;
        return Math.min(100, (currentValue * 100f) / requirement);
    }

    // 检查是否达成
    public boolean checkAchievement(int currentValue) {
        // Compares the raw value only and ignores isUnlocked.
        return currentValue >= requirement;
    }

    // 成就类型枚举
    public enum AchievementType {
        WATCH_COUNT,      // 观看次数
        FAVORITE_COUNT,   // 收藏数量
        POINTS,          // 积分数量
        LOGIN_DAYS,      // 登录天数
        SPECIAL          // 特殊成就
    }
}

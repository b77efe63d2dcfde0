/*
 * Shows a grid or list of achievements, dimming and showing a lock over locked ones and playing a
 * short glow animation on ones unlocked within the last five minutes. setAchievements replaces the
 * data and lets DiffUtil send only the changed positions to the RecyclerView, comparing items by
 * id and then by name, description, unlock flag and unlock time. onBindViewHolder hands each item
 * to the holder's bind method, which sets the icon, alpha, lock and glow. playUnlockAnimation
 * works only by asking for a rebind of one position, so the glow appears only if bind finds the
 * item recently unlocked.
 */
package com.talvatec.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatec.live.R;
import com.talvatec.live.model.Achievement;

import java.util.ArrayList;
import java.util.List;

/**
 * 成就系统适配器
 */
public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {
    
    /**
     * The same list object is kept for the adapter's lifetime: setAchievements clears and refills
     * it rather than replacing it, so binding and item count always read the data of the last
     * dispatched diff.
     */
    private List<Achievement> achievements = new ArrayList<>();
    private Context context;
    private OnAchievementClickListener clickListener;

    /**
     * Works on two separate list objects; if both arguments were the same list, every comparison
     * would match and no change would be dispatched.
     */
    private static class AchievementDiffCallback extends DiffUtil.Callback {
        private List<Achievement> oldList;
        private List<Achievement> newList;

        AchievementDiffCallback(List<Achievement> oldList, List<Achievement> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            Achievement oldAchievement = oldList.get(oldItemPosition);
            Achievement newAchievement = newList.get(newItemPosition);
            // Ids are compared with equals, so every old item must have a non-null id or this
            // throws.
            return oldAchievement.getId().equals(newAchievement.getId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            Achievement oldAchievement = oldList.get(oldItemPosition);
            Achievement newAchievement = newList.get(newItemPosition);
            // Any difference in these four fields makes DiffUtil rebind the row; a change only in
            // the unlock time still counts, so a fresh unlock rebinds and can start the glow.
            return oldAchievement.getName().equals(newAchievement.getName()) &&
                    oldAchievement.getDescription().equals(newAchievement.getDescription()) &&
                    oldAchievement.isUnlocked() == newAchievement.isUnlocked() &&
                    oldAchievement.getUnlockedTime() == newAchievement.getUnlockedTime();
        }
    }

    public interface OnAchievementClickListener {
        void onAchievementClick(Achievement achievement);
    }

    public AchievementAdapter(Context context) {
        this.context = context;
    }

    public void setOnAchievementClickListener(OnAchievementClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAchievements(List<Achievement> newAchievements) {
        // The old contents are copied before the shared list is cleared; without the copy the diff
        // would see the already refilled list as both old and new.
        List<Achievement> oldAchievements = new ArrayList<>(this.achievements);
        achievements.clear();
        // A null argument leaves the list empty, and the diff then reports every old row as
        // removed.
        if (newAchievements != null) {
            achievements.addAll(newAchievements);
        }
        
        // 使用 DiffUtil 比较数据变化
        AchievementDiffCallback diffCallback = new AchievementDiffCallback(oldAchievements, achievements);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // Dispatching the diff replaces a full data-set refresh, so unchanged rows keep their
        // views and only moved, inserted, removed or changed rows are rebound.
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public AchievementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_achievement, parent, false);
        return new AchievementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AchievementViewHolder holder, int position) {
        Achievement achievement = achievements.get(position);
        // The click listener set next captures this item; each rebind replaces it, so a recycled
        // row always reports the achievement it currently shows.
        holder.bind(achievement);
        
        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onAchievementClick(achievement);
            }
        });
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    /**
     * 播放解锁动画
     */
    public void playUnlockAnimation(Achievement achievement) {
        // indexOf uses the achievement's equals, so the argument must match an entry in the
        // current list; with no match nothing happens.
        int position = achievements.indexOf(achievement);
        if (position >= 0) {
            // Triggers a rebind of that row only; bind then decides from the unlock time whether
            // the glow plays.
            notifyItemChanged(position);
        }
    }

    static class AchievementViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private View viewLock;
        private View viewGlow;

        AchievementViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_achievement_icon);
            tvName = itemView.findViewById(R.id.tv_achievement_name);
            viewLock = itemView.findViewById(R.id.view_achievement_lock);
            viewGlow = itemView.findViewById(R.id.view_achievement_glow);
        }

        void bind(Achievement achievement) {
            tvName.setText(achievement.getName());
            // The stored icon name is turned into a drawable through the fixed table in
            // getIconResource.
            ivIcon.setImageResource(getIconResource(achievement.getIconResource()));

            if (achievement.isUnlocked()) {
                // 已解锁的成就
                viewLock.setVisibility(View.GONE);
                ivIcon.setAlpha(1.0f);
                tvName.setAlpha(1.0f);
                
                // 如果是刚解锁的，播放发光动画
                if (isRecentlyUnlocked(achievement)) {
                    playGlowAnimation();
                } else {
                    // Recycled holders may still have a running glow from an earlier item, so the
                    // animation is cleared and the view hidden whenever this item should not glow.
                    viewGlow.clearAnimation();
                    viewGlow.setVisibility(View.GONE);
                }
            } else {
                // 未解锁的成就
                viewLock.setVisibility(View.VISIBLE);
                ivIcon.setAlpha(0.5f);
                tvName.setAlpha(0.5f);
                viewGlow.clearAnimation();
                viewGlow.setVisibility(View.GONE);
            }
        }

        private int getIconResource(String iconName) {
            // A switch on a String throws NullPointerException for a null name; any name not
            // listed falls to the default drawable.
            switch (iconName) {
                case "ic_login":
                    return R.drawable.ic_profile;
                case "ic_face":
                    return R.drawable.ic_profile;
                case "ic_play_circle":
                    return R.drawable.ic_video;
                case "ic_library":
                    return R.drawable.ic_customer_service;
                case "ic_star":
                    return R.drawable.ic_search;
                case "ic_bookmark":
                    return R.drawable.ic_home;
                case "ic_favorite":
                    return R.drawable.ic_home;
                case "ic_trending_up":
                    return R.drawable.ic_points_mall;
                case "ic_collections":
                    return R.drawable.ic_checkin;
                case "ic_monetization_on":
                    return R.drawable.ic_more_functions;
                case "ic_crown":
                    return R.drawable.ic_profile;
                case "ic_diamond":
                    return R.drawable.ic_profile;
                default:
                    return R.drawable.ic_profile; // 默认图标
            }
        }

        /**
         * Recent means less than 5 * 60 * 1000 = 300000 ms between now and the unlock time;
         * unlocked 120000 ms ago gives true, 400000 ms ago gives false, and an unlock time later
         * than now gives a negative difference and also true.
         */
        private boolean isRecentlyUnlocked(Achievement achievement) {
            // 检查成就是否在最近5分钟内解锁
            return (System.currentTimeMillis() - achievement.getUnlockedTime()) < 5 * 60 * 1000;
        }

        private void playGlowAnimation() {
            viewGlow.setVisibility(View.VISIBLE);
            Animation glowAnimation = AnimationUtils.loadAnimation(itemView.getContext(), android.R.anim.slide_in_left);
            glowAnimation.setDuration(1000);
            // With two repeats in REVERSE mode the 1000 ms animation runs three passes, forward,
            // back and forward, about 3000 ms in all.
            glowAnimation.setRepeatCount(2);
            glowAnimation.setRepeatMode(Animation.REVERSE);
            viewGlow.startAnimation(glowAnimation);
            
            // 动画结束后隐藏发光效果
            glowAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // 动画开始时不需要特殊处理
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the glow view once all passes are done, so it does not stay on screen
                    // after the effect.
                    viewGlow.setVisibility(View.GONE);
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                    // 动画重复时不需要特殊处理
                }
            });
        }
    }
}

/*
 * Shows doctor cards with name, title, specialty, hospital, description, rating, a count of open
 * time slots and an avatar loaded with Glide. submitList replaces all cards and refreshes the
 * whole list. Only the appointment button handles taps: it plays a short shrink-and-restore
 * animation and reports the doctor to the listener given at construction once the shrink ends.
 */
package com.talvatec.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvatec.live.R;
import com.talvatec.live.model.DoctorCard;

import java.util.ArrayList;
import java.util.List;

public class DoctorCardAdapter extends RecyclerView.Adapter<DoctorCardAdapter.ViewHolder> {
    
    /**
     * Replaced as a whole by submitList; holders read it by adapter position when the appointment
     * button is tapped.
     */
    private List<DoctorCard> doctors = new ArrayList<>();
    private OnDoctorClickListener listener;
    
    public interface OnDoctorClickListener {
        void onDoctorClick(DoctorCard doctor);
    }
    
    public DoctorCardAdapter(OnDoctorClickListener listener) {
        this.listener = listener;
    }
    
    public void submitList(List<DoctorCard> newDoctors) {
        doctors.clear();
        // The argument must not be null, since addAll on null throws.
        doctors.addAll(newDoctors);
        notifyDataSetChanged();
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doctor_card, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DoctorCard doctor = doctors.get(position);
        holder.bind(doctor);
    }
    
    @Override
    public int getItemCount() {
        return doctors.size();
    }
    
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvTitle;
        private TextView tvSpecialty;
        private TextView tvHospital;
        private TextView tvDescription;
        private ImageView ivVerified;
        private RatingBar ratingBar;
        private TextView tvAvailableSlots;
        private View btnAppointment;
        
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_doctor_name);
            tvTitle = itemView.findViewById(R.id.tv_doctor_title);
            tvSpecialty = itemView.findViewById(R.id.tv_doctor_specialty);
            tvHospital = itemView.findViewById(R.id.tv_doctor_hospital);
            tvDescription = itemView.findViewById(R.id.tv_doctor_description);
            tvAvailableSlots = itemView.findViewById(R.id.tv_available_slots);
            ivAvatar = itemView.findViewById(R.id.iv_doctor_avatar);
            ivVerified = itemView.findViewById(R.id.iv_verified);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            btnAppointment = itemView.findViewById(R.id.btn_appointment);
            
            // 预约按钮点击事件（带点击动画）
            btnAppointment.setOnClickListener(v -> {
                // The tapped doctor is taken at tap time and reported about 100 ms later, when the
                // press animation ends.
                int position = getAdapterPosition();
                // The listener is checked only here; with no listener the tap plays no animation
                // and reports nothing.
                if (position != RecyclerView.NO_POSITION && listener != null) {
                    // Taken before the animation starts, so the reported doctor is the one on the
                    // card at tap time even if the row is rebound during the animation.
                    DoctorCard doctor = doctors.get(position);
                    // 添加点击动画效果
                    v.animate()
                            .scaleX(0.95f)
                            .scaleY(0.95f)
                            .setDuration(100)
                            .withEndAction(() -> {
                                // Runs when the 0.95 scale-down ends: the button scales back to
                                // full size and the listener is called at the same time, without
                                // waiting for the scale-up.
                                v.animate()
                                        .scaleX(1.0f)
                                        .scaleY(1.0f)
                                        .setDuration(100)
                                        .start();
                                // 触发点击事件
                                listener.onDoctorClick(doctor);
                            })
                            .start();
                }
            });
        }
        
        public void bind(DoctorCard doctor) {
            tvName.setText(doctor.getName());
            tvTitle.setText(doctor.getTitle());
            tvSpecialty.setText(doctor.getSpecialty());
            tvHospital.setText(doctor.getHospital());
            tvDescription.setText(doctor.getDescription());
            ratingBar.setRating(doctor.getRating());
            
            // 设置可约时段数量
            int slotCount = doctor.getAvailableSlots().size();
            // The text uses the size of the available-slot list; with three slots it reads "今日还有 3
            // 个时段可预约", and a null list would throw here.
            tvAvailableSlots.setText("今日还有 " + slotCount + " 个时段可预约");
            
            // 设置认证标识
            ivVerified.setVisibility(View.VISIBLE);
            
            // 加载头像
            if (doctor.getAvatarUrl() != null && !doctor.getAvatarUrl().isEmpty()) {
                // Loads only a non-empty URL, cropped to a circle, with the placeholder also used
                // on error; the transformed result is cached on disk and encoded at quality 80.
                Glide.with(itemView.getContext())
                        .load(doctor.getAvatarUrl())
                        .placeholder(R.drawable.ic_doctor_placeholder)
                        .error(R.drawable.ic_doctor_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .encodeQuality(80)
                        .circleCrop()
                        .into(ivAvatar);
            } else {
                // Sets the placeholder directly, so a recycled card never keeps the avatar of an
                // earlier doctor when this one has no URL.
                ivAvatar.setImageResource(R.drawable.ic_doctor_placeholder);
            }
        }
    }
}

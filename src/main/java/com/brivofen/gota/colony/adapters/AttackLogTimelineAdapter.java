package com.brivofen.gota.colony.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.gota.R;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.vo.server.Attack;
import com.brivofen.gota.vo.server.AttackLog;

import java.util.List;

/**
 * Horizontal timeline of an attack's battle log. Each entry shows how long after the attack's time
 * it happened and its message, on a line joining the entries; the line is cut before the first
 * entry and after the last one.
 */
public class AttackLogTimelineAdapter extends RecyclerView.Adapter<AttackLogTimelineAdapter.ViewHolder> {

    private Activity activity;
    private Attack attack;
    private List<AttackLog> attackLogs;

    public AttackLogTimelineAdapter(Activity activity, Attack attack, List<AttackLog> attackLogs) {
        this.activity = activity;
        this.attack = attack;
        this.attackLogs = attackLogs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.attack_log_timeline_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AttackLog attackLog = attackLogs.get(position);

        // Time since the attack started, for example "+00:01:05". Entries stamped before the
        // attack's time show "+00:00:00".
        long elapsed = Math.max(0, attackLog.getTime() - attack.getTime());
        holder.tvTime.setText("+" + DateUtils.getBuildTimeString(elapsed));
        holder.tvMessage.setText(attackLog.getMessage());

        // Both ends are set on every bind, because holders are recycled.
        holder.lineLeft.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.lineRight.setVisibility(position == attackLogs.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return attackLogs.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvMessage;
        View lineLeft;
        View lineRight;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            lineLeft = itemView.findViewById(R.id.lineLeft);
            lineRight = itemView.findViewById(R.id.lineRight);
        }
    }
}

/*
 * Holds an order-submission summary made of packet_count, a list of PacketBaen entries, and
 * total_money, money and score strings. PacketBaen describes each entry with eleven String fields.
 * Nothing is computed or validated in either class.
 */
package com.prilemex.pp.model;

import java.io.Serializable;
import java.util.List;

public class SubmtiOrderBaen implements Serializable {
    /**
     * packet_count is not tied to packet_list.size(), so a count of "2" is stored as given even
     * when the list holds three entries.
     */
    private String packet_count;
    /**
     * The list is kept and returned by reference, not copied, and it is null until setPacket_list
     * is called.
     */
    private List<PacketBaen> packet_list;

    /**
     * total_money, money and score are separate strings; nothing checks, for instance, that money
     * does not exceed total_money.
     */
    private String total_money;
    private String money;
    private String score;

    public void setPacket_count(String packet_count) {
        this.packet_count = packet_count;
    }

    public void setPacket_list(List<PacketBaen> packet_list) {
        this.packet_list = packet_list;
    }

    public List<PacketBaen> getPacket_list() {
        return packet_list;
    }

    public String getPacket_count() {
        return packet_count;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getMoney() {
        return money;
    }

    public String getScore() {
        return score;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Non-static inner class, so each entry is created as order.new PacketBaen() and holds a
     * reference to that SubmtiOrderBaen. Serializing an entry writes the enclosing object too.
     */
    public class PacketBaen implements Serializable{
        private String id;
        private String uid;
        private String title;
        private String money;
        /**
         * limit_money is never compared with money or with the outer totals; it is only stored and
         * returned.
         */
        private String limit_money;
        /**
         * use_stime and use_etime are unparsed strings, so nothing ensures the start comes before
         * the end.
         */
        private String use_stime;
        private String use_etime;
        /**
         * is_use is a String rather than a boolean, so any text is accepted and returned
         * unchanged.
         */
        private String is_use;
        private String time;
        private String type;
        private String ref_id;

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setLimit_money(String limit_money) {
            this.limit_money = limit_money;
        }

        public void setUse_etime(String use_etime) {
            this.use_etime = use_etime;
        }

        public void setUse_stime(String use_stime) {
            this.use_stime = use_stime;
        }

        public void setIs_use(String is_use) {
            this.is_use = is_use;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setRef_id(String ref_id) {
            this.ref_id = ref_id;
        }

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getMoney() {
            return money;
        }

        public String getLimit_money() {
            return limit_money;
        }

        public String getUse_stime() {
            return use_stime;
        }

        public String getUse_etime() {
            return use_etime;
        }

        public String getIs_use() {
            return is_use;
        }

        public String getTime() {
            return time;
        }

        public String getType() {
            return type;
        }

        public String getRef_id() {
            return ref_id;
        }
    }
}

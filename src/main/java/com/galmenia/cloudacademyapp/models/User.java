/*
 * Realm-storable user profile filled from JSON by Jackson, with unknown keys ignored. Each public
 * getter and setter delegates to a realmGet$/realmSet$ pair that reads or writes one private
 * field. Those pairs are the only path to the fields. Two fields, stats and thumbnails, hold
 * nested Stats and Thumbnails objects. Every other field is a String or Integer that stays null
 * when its key is absent.
 */
package com.galmenia.cloudacademyapp.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.RealmObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends RealmObject {

    public User(){
    }

    /**
     * With no JsonProperty annotations here, Jackson takes key names from the bean accessors, so
     * this reads "cloudRank"; the nested Stats object uses the all-lowercase "cloudrank".
     */
    public Integer getCloudRank() {
        return realmGet$cloudRank();
    }

    public String getCompany_name() {
        return realmGet$company_name();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public String getFirstname() {
        return realmGet$firstname();
    }

    public Integer getKarma() {
        return realmGet$karma();
    }

    public String getLanguage() {
        return realmGet$language();
    }

    public String getLastname() {
        return realmGet$lastname();
    }

    public Integer getLeaderboard() {
        return realmGet$leaderboard();
    }

    public String getPhone() {
        return realmGet$phone();
    }

    /**
     * Unlike every other Integer getter here, a null rank_delta is reported as 0: a user with no
     * rank change recorded reads 0 rather than null, while realmGet$rank_delta still returns the
     * raw null.
     */
    public Integer getRank_delta() {
        if(realmGet$rank_delta() == null) return 0;
        return realmGet$rank_delta();
    }

    public String getRank_label() {
        return realmGet$rank_label();
    }

    /**
     * Returns the linked Stats object, or null if none was set; callers must check for null before
     * calling getCloudrank.
     */
    public Stats getStats() {
        return realmGet$stats();
    }

    public String getSummary() {
        return realmGet$summary();
    }

    /**
     * Likewise null when no thumbnails were set, and each size inside may also be null.
     */
    public Thumbnails getThumbnails() {
        return realmGet$thumbnails();
    }

    /**
     * Accessor names keep the underscores of the field names, so get_id and set_id pair with the
     * "_id" key.
     */
    public String get_id() {
        return realmGet$_id();
    }

    public void setCloudRank(Integer cloudRank) {
        realmSet$cloudRank(cloudRank);
    }

    public void setCompany_name(String company_name) {
        realmSet$company_name(company_name);
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setFirstname(String firstname) {
        realmSet$firstname(firstname);
    }

    public void setKarma(Integer karma) {
        realmSet$karma(karma);
    }

    public void setLanguage(String language) {
        realmSet$language(language);
    }

    public void setLastname(String lastname) {
        realmSet$lastname(lastname);
    }

    public void setLeaderboard(Integer leaderboard) {
        realmSet$leaderboard(leaderboard);
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    /**
     * Stores null as given; only the getter substitutes 0, so setRank_delta(null) followed by
     * getRank_delta() returns 0.
     */
    public void setRank_delta(Integer rank_delta) {
        realmSet$rank_delta(rank_delta);
    }

    public void setRank_label(String rank_label) {
        realmSet$rank_label(rank_label);
    }

    /**
     * realmSet$stats assigns the reference itself, so this User and the caller share one Stats
     * instance.
     */
    public void setStats(Stats stats) {
        realmSet$stats(stats);
    }

    public void setSummary(String summary) {
        realmSet$summary(summary);
    }

    public void setThumbnails(Thumbnails thumbnails) {
        realmSet$thumbnails(thumbnails);
    }

    public void set_id(String _id) {
        realmSet$_id(_id);
    }

    /**
     * Field order here has no effect on behaviour; only the realmGet$/realmSet$ methods below read
     * or write these fields.
     */
    private String _id;
    private Integer cloudRank;
    private String company_name;
    private String description;
    private String email;
    private String firstname;
    private Integer karma;
    private String language;
    private String lastname;
    private Integer leaderboard;
    private String phone;
    private Integer rank_delta;
    private String rank_label;
    private Stats stats;
    private String summary;
    private Thumbnails thumbnails;

    public String realmGet$_id() {
        return _id;
    }

    public void realmSet$_id(String value) {
        _id = value;
    }

    public Integer realmGet$cloudRank() {
        return cloudRank;
    }

    public void realmSet$cloudRank(Integer value) {
        cloudRank = value;
    }

    public String realmGet$company_name() {
        return company_name;
    }

    public void realmSet$company_name(String value) {
        company_name = value;
    }

    public String realmGet$description() {
        return description;
    }

    public void realmSet$description(String value) {
        description = value;
    }

    public String realmGet$email() {
        return email;
    }

    public void realmSet$email(String value) {
        email = value;
    }

    public String realmGet$firstname() {
        return firstname;
    }

    public void realmSet$firstname(String value) {
        firstname = value;
    }

    public Integer realmGet$karma() {
        return karma;
    }

    public void realmSet$karma(Integer value) {
        karma = value;
    }

    public String realmGet$language() {
        return language;
    }

    public void realmSet$language(String value) {
        language = value;
    }

    public String realmGet$lastname() {
        return lastname;
    }

    public void realmSet$lastname(String value) {
        lastname = value;
    }

    public Integer realmGet$leaderboard() {
        return leaderboard;
    }

    public void realmSet$leaderboard(Integer value) {
        leaderboard = value;
    }

    public String realmGet$phone() {
        return phone;
    }

    public void realmSet$phone(String value) {
        phone = value;
    }

    /**
     * Raw accessor: unlike getRank_delta, it returns null unchanged.
     */
    public Integer realmGet$rank_delta() {
        return rank_delta;
    }

    public void realmSet$rank_delta(Integer value) {
        rank_delta = value;
    }

    public String realmGet$rank_label() {
        return rank_label;
    }

    public void realmSet$rank_label(String value) {
        rank_label = value;
    }

    public Stats realmGet$stats() {
        return stats;
    }

    public void realmSet$stats(Stats value) {
        stats = value;
    }

    public String realmGet$summary() {
        return summary;
    }

    public void realmSet$summary(String value) {
        summary = value;
    }

    public Thumbnails realmGet$thumbnails() {
        return thumbnails;
    }

    public void realmSet$thumbnails(Thumbnails value) {
        thumbnails = value;
    }
}

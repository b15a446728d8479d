/*
 * Carries one diary row as plain fields: identity, author, text, date parts, images, counters,
 * place, weather and mood, plus author profile fields. Every field is a nullable wrapper or
 * String, written and read unchanged through its getter and setter pair. The class checks nothing,
 * so any consistency between fields rests with whoever fills it.
 */
package com.rendavio.yriji.entity;

/**
 * 日记列表和详情的一条日记
 */
public class DiaryProviderMultiEntity {
    /**
     * oid is a Long and uuid a String. The class never derives one from the other, so each stays
     * null until set.
     */
    private Long oid;
    private String uuid;
    private String userId;
    private String authorname;
    private String title;
    // 正文摘要
    private String subject;
    // 正文 html
    private String content;
    // 公开 / 私密
    private String sort;
    private String tag;
    /**
     * tag text and tagId are set independently, so changing one leaves the other stale.
     */
    private Long tagId;
    /**
     * year, month and day are separate Integers, checked neither against each other nor against
     * createtime or diaryDate. A month of 13 or a day of 0 is stored as given, and unboxing any of
     * them while null throws NullPointerException.
     */
    private Integer year;
    private Integer month;
    private Integer day;
    private String week;
    // yyyy-MM-dd HH:mm:ss
    private String createtime;
    /**
     * diaryDate is a String that is not parsed here and is kept apart from createtime.
     */
    private String diaryDate;
    // 逗号分隔的图片地址
    private String imgPath;
    /**
     * imgCount is not recomputed from imgPath. Splitting "a.jpg,b.jpg" on commas yields 2 entries
     * whatever imgCount holds, and an empty imgPath splits into one empty entry.
     */
    private Integer imgCount;
    /**
     * words is stored as given, not counted from content or subject.
     */
    private Integer words;
    /**
     * state, delete, recommend, top and isComments are nullable Integer flags. Comparing one to a
     * number with == unboxes it and throws NullPointerException when it is null.
     */
    private Integer state;
    private Integer delete;
    private Integer recommend;
    private Integer top;
    private Integer isComments;
    /**
     * goods, hits, collection and comments are Long counters with no bound and no link to any list
     * length. Changing goods from 5 to 6 is only a setter call, and this class sends it nowhere.
     */
    private Long goods;
    private Long hits;
    private Long collection;
    private Long comments;
    /**
     * location and lnglat are separate strings; neither is parsed or checked against the other
     * here.
     */
    private String location;
    private String lnglat;
    private String weather;
    private String mood;
    private String topic;
    private String backImg;
    // 作者信息
    private String headImg;
    /**
     * This class holds its own nick, sex and myWord Strings, so a change made to a UserInfo object
     * does not reach them.
     */
    private String nick;
    private String sex;
    private String myWord;
    // 非空表示已关注作者
    private String followuserId;
    /**
     * myuserId is its own field, and nothing here fills it from userId.
     */
    private String myuserId;
    /**
     * ext1 to ext4 carry no rules in this class and start null.
     */
    private String ext1;
    private String ext2;
    private String ext3;
    private String ext4;
    // ext5 等于年份时是年份标题行
    private String ext5;
    /**
     * extExplain1 to extExplain5 take any String, null included, and nothing links them to the ext
     * fields.
     */
    private String extExplain1;
    private String extExplain2;
    private String extExplain3;
    private String extExplain4;
    private String extExplain5;

    public Long getOid() {
        return oid;
    }

    public void setOid(Long oid) {
        this.oid = oid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAuthorname() {
        return authorname;
    }

    public void setAuthorname(String authorname) {
        this.authorname = authorname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDiaryDate() {
        return diaryDate;
    }

    public void setDiaryDate(String diaryDate) {
        this.diaryDate = diaryDate;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public Integer getImgCount() {
        return imgCount;
    }

    public void setImgCount(Integer imgCount) {
        this.imgCount = imgCount;
    }

    public Integer getWords() {
        return words;
    }

    public void setWords(Integer words) {
        this.words = words;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getDelete() {
        return delete;
    }

    public void setDelete(Integer delete) {
        this.delete = delete;
    }

    public Integer getRecommend() {
        return recommend;
    }

    public void setRecommend(Integer recommend) {
        this.recommend = recommend;
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public Integer getIsComments() {
        return isComments;
    }

    public void setIsComments(Integer isComments) {
        this.isComments = isComments;
    }

    public Long getGoods() {
        return goods;
    }

    public void setGoods(Long goods) {
        this.goods = goods;
    }

    public Long getHits() {
        return hits;
    }

    public void setHits(Long hits) {
        this.hits = hits;
    }

    public Long getCollection() {
        return collection;
    }

    public void setCollection(Long collection) {
        this.collection = collection;
    }

    public Long getComments() {
        return comments;
    }

    public void setComments(Long comments) {
        this.comments = comments;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLnglat() {
        return lnglat;
    }

    public void setLnglat(String lnglat) {
        this.lnglat = lnglat;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMyWord() {
        return myWord;
    }

    public void setMyWord(String myWord) {
        this.myWord = myWord;
    }

    public String getFollowuserId() {
        return followuserId;
    }

    /**
     * Stores the value as given. Setting "" keeps an empty string, not null, so a null-only check
     * and an emptiness check disagree for it.
     */
    public void setFollowuserId(String followuserId) {
        this.followuserId = followuserId;
    }

    public String getMyuserId() {
        return myuserId;
    }

    public void setMyuserId(String myuserId) {
        this.myuserId = myuserId;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    /**
     * ext5 is a String and year an Integer, so any comparison between them has to convert one side
     * first.
     */
    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExtExplain1() {
        return extExplain1;
    }

    public void setExtExplain1(String extExplain1) {
        this.extExplain1 = extExplain1;
    }

    public String getExtExplain2() {
        return extExplain2;
    }

    public void setExtExplain2(String extExplain2) {
        this.extExplain2 = extExplain2;
    }

    public String getExtExplain3() {
        return extExplain3;
    }

    public void setExtExplain3(String extExplain3) {
        this.extExplain3 = extExplain3;
    }

    public String getExtExplain4() {
        return extExplain4;
    }

    public void setExtExplain4(String extExplain4) {
        this.extExplain4 = extExplain4;
    }

    public String getExtExplain5() {
        return extExplain5;
    }

    public void setExtExplain5(String extExplain5) {
        this.extExplain5 = extExplain5;
    }
}

/*
 * Turns JSON response strings into DiaryProviderMultiEntity objects. Each method parses the outer
 * object and reads its integer "code". Only when that code is 200 does it copy fields, by key,
 * from the inner "rows" array or "data" object into new entities. The list variants return the
 * rows in response order, and the DiaryReturnEntity variants also carry the outer "total". The two
 * variants that take a year insert a year header entity before each run of rows whose year differs
 * from the one before it. All methods are static and the class has no fields, so calls share no
 * state and may happen in any order.
 */
package com.rendavio.yriji.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rendavio.yriji.entity.DiaryProviderMultiEntity;
import com.rendavio.yriji.entity.DiaryReturnEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static conversion methods; nothing is cached between calls, so each result depends
 * solely on the string passed in.
 */
public class JsonToDiary {

    /**
     * 接口返回对象转换为集合
     *
     * @param dataJson
     * @return
     */
    public static List<DiaryProviderMultiEntity> getDiarys(String dataJson) {
        DiaryProviderMultiEntity diaryMoment;
        int code;
        String data;
        List<DiaryProviderMultiEntity> diaryProviderMultiEntities;
        // The list is created before the code check, so a non-200 response still returns an empty,
        // non-null list rather than null.
        diaryProviderMultiEntities = new ArrayList<>();
        JSONObject jsStr = JSONObject.parseObject(dataJson);
        // The outer object must contain "code"; if the key is absent, getInteger returns null and
        // unboxing it into the int variable throws NullPointerException before anything else is
        // read.
        code = jsStr.getInteger("code");
        // The rows are taken as raw JSON text and parsed into an array only after the code has
        // been checked, so an error response is never walked.
        data = jsStr.getString("rows");
        // Any code other than 200, error codes included, skips the whole loop and the method
        // returns the empty list.
        if (code == 200) {
            JSONArray array = JSONArray.parseArray(data);
            // One entity is produced per array element, so the result size equals the array size;
            // an empty "rows" array gives an empty list.
            for (int i = 0; i < array.size(); i++) {
                // A fresh entity for each element; fastjson's getString, getInteger and getLong
                // return null for absent keys, so any missing field simply stays null on the
                // entity.
                diaryMoment = new DiaryProviderMultiEntity();
                // getJSONObject(i) is looked up again for every setter, so each element is read
                // once per field. This variant never reads "content", so that field stays unset on
                // entities built here, unlike in getDiaryRetrun and getDiary.
                diaryMoment.setDiaryDate(array.getJSONObject(i).getString("diaryDate"));
                diaryMoment.setExt1(array.getJSONObject(i).getString("ext1"));
                diaryMoment.setTag(array.getJSONObject(i).getString("tag"));
                diaryMoment.setTitle(array.getJSONObject(i).getString("title"));
                diaryMoment.setUuid(array.getJSONObject(i).getString("uuid"));
                diaryMoment.setSort(array.getJSONObject(i).getString("sort"));
                // oid and later collection, comments, goods, hits and tagId are read as Long
                // values, while counters such as state, words and imgCount are read as Integer
                // values.
                diaryMoment.setOid(array.getJSONObject(i).getLong("oid"));
                diaryMoment.setWeek(array.getJSONObject(i).getString("week"));
                diaryMoment.setState(array.getJSONObject(i).getInteger("state"));
                diaryMoment.setWords(array.getJSONObject(i).getInteger("words"));
                diaryMoment.setImgPath(array.getJSONObject(i).getString("imgPath"));
                diaryMoment.setImgCount(array.getJSONObject(i).getInteger("imgCount"));
                diaryMoment.setSubject(array.getJSONObject(i).getString("subject"));
                diaryMoment.setCreatetime(array.getJSONObject(i).getString("createtime"));
                diaryMoment.setDay(array.getJSONObject(i).getInteger("day"));
                diaryMoment.setMonth(array.getJSONObject(i).getInteger("month"));
                diaryMoment.setYear(array.getJSONObject(i).getInteger("year"));
                // The author name is filled from the key "authername", so a response that names
                // the key differently leaves this field null.
                diaryMoment.setAuthorname(array.getJSONObject(i).getString("authername"));
                diaryMoment.setUserId(array.getJSONObject(i).getString("userId"));
                diaryMoment.setCollection(array.getJSONObject(i).getLong("collection"));
                diaryMoment.setComments(array.getJSONObject(i).getLong("comments"));
                diaryMoment.setDelete(array.getJSONObject(i).getInteger("delete"));
                diaryMoment.setDiaryDate(array.getJSONObject(i).getString("diaryDate"));
                diaryMoment.setExt2(array.getJSONObject(i).getString("ext2"));
                diaryMoment.setExt3(array.getJSONObject(i).getString("ext3"));
                diaryMoment.setExt4(array.getJSONObject(i).getString("ext4"));
                diaryMoment.setExt5(array.getJSONObject(i).getString("ext5"));
                diaryMoment.setGoods(array.getJSONObject(i).getLong("goods"));
                diaryMoment.setHits(array.getJSONObject(i).getLong("hits"));
                diaryMoment.setIsComments(array.getJSONObject(i).getInteger("isComments"));
                diaryMoment.setLocation(array.getJSONObject(i).getString("location"));
                diaryMoment.setMood(array.getJSONObject(i).getString("mood"));
                diaryMoment.setRecommend(array.getJSONObject(i).getInteger("recommend"));
                diaryMoment.setTop(array.getJSONObject(i).getInteger("top"));
                diaryMoment.setTopic(array.getJSONObject(i).getString("topic"));
                diaryMoment.setWeather(array.getJSONObject(i).getString("weather"));
                diaryMoment.setTagId(array.getJSONObject(i).getLong("tagId"));
                diaryMoment.setBackImg(array.getJSONObject(i).getString("backImg"));
                diaryMoment.setLnglat(array.getJSONObject(i).getString("lnglat"));
                diaryMoment.setExtExplain1(array.getJSONObject(i).getString("extExplain1"));
                diaryMoment.setExtExplain2(array.getJSONObject(i).getString("extExplain2"));
                diaryMoment.setExtExplain3(array.getJSONObject(i).getString("extExplain3"));
                diaryMoment.setExtExplain4(array.getJSONObject(i).getString("extExplain4"));
                diaryMoment.setExtExplain5(array.getJSONObject(i).getString("extExplain5"));
                // The six keys from headImg to myuserId are copied here and in getDiaryRetrun and
                // getDiary, but getMyDiarys and getMyDiaryReturn do not read them.
                diaryMoment.setHeadImg(array.getJSONObject(i).getString("headImg"));
                diaryMoment.setNick(array.getJSONObject(i).getString("nick"));
                diaryMoment.setSex(array.getJSONObject(i).getString("sex"));
                diaryMoment.setMyWord(array.getJSONObject(i).getString("myWord"));
                diaryMoment.setFollowuserId(array.getJSONObject(i).getString("followuserId"));
                diaryMoment.setMyuserId(array.getJSONObject(i).getString("myuserId"));
                // Rows are appended in array order, so the list keeps the order the response gives
                // them in.
                diaryProviderMultiEntities.add(diaryMoment);
            }
        }
        // Never null: either the filled list or the empty one created at the start.
        return diaryProviderMultiEntities;
    }


    /**
     * 接口返回对象转换为集合
     *
     * @param dataJson
     * @return
     */
    public static DiaryReturnEntity getDiaryRetrun(String dataJson) {
        DiaryReturnEntity diaryReturnEntity;
        DiaryProviderMultiEntity diaryMoment;
        int code;
        String data;
        Long total;
        List<DiaryProviderMultiEntity> diaryProviderMultiEntities;
        // The empty list is created up front so the wrapper built below always holds a list, even
        // when the code check fails.
        diaryProviderMultiEntities = new ArrayList<>();
        JSONObject jsStr = JSONObject.parseObject(dataJson);
        // As in getDiarys, a missing "code" key unboxes null into an int and throws
        // NullPointerException.
        code = jsStr.getInteger("code");
        data = jsStr.getString("rows");
        // "total" is read before the code check, so it reaches the result even for a non-200
        // response. It is null when the key is absent, and an integer value is widened to Long.
        total = jsStr.getLong("total");
        // A non-200 code leaves the list empty, but unlike getDiary a result object is still
        // returned below.
        if (code == 200) {
            JSONArray array = JSONArray.parseArray(data);
            for (int i = 0; i < array.size(); i++) {
                diaryMoment = new DiaryProviderMultiEntity();
                diaryMoment.setDiaryDate(array.getJSONObject(i).getString("diaryDate"));
                diaryMoment.setExt1(array.getJSONObject(i).getString("ext1"));
                diaryMoment.setTag(array.getJSONObject(i).getString("tag"));
                diaryMoment.setTitle(array.getJSONObject(i).getString("title"));
                diaryMoment.setUuid(array.getJSONObject(i).getString("uuid"));
                diaryMoment.setSort(array.getJSONObject(i).getString("sort"));
                diaryMoment.setOid(array.getJSONObject(i).getLong("oid"));
                // "content" is read here, unlike in getDiarys, so entities from this variant also
                // carry that field.
                diaryMoment.setContent(array.getJSONObject(i).getString("content"));
                diaryMoment.setWeek(array.getJSONObject(i).getString("week"));
                diaryMoment.setState(array.getJSONObject(i).getInteger("state"));
                diaryMoment.setWords(array.getJSONObject(i).getInteger("words"));
                diaryMoment.setImgPath(array.getJSONObject(i).getString("imgPath"));
                diaryMoment.setImgCount(array.getJSONObject(i).getInteger("imgCount"));
                diaryMoment.setSubject(array.getJSONObject(i).getString("subject"));
                diaryMoment.setCreatetime(array.getJSONObject(i).getString("createtime"));
                diaryMoment.setDay(array.getJSONObject(i).getInteger("day"));
                diaryMoment.setMonth(array.getJSONObject(i).getInteger("month"));
                diaryMoment.setYear(array.getJSONObject(i).getInteger("year"));
                diaryMoment.setAuthorname(array.getJSONObject(i).getString("authername"));
                diaryMoment.setUserId(array.getJSONObject(i).getString("userId"));
                diaryMoment.setCollection(array.getJSONObject(i).getLong("collection"));
                diaryMoment.setComments(array.getJSONObject(i).getLong("comments"));
                diaryMoment.setDelete(array.getJSONObject(i).getInteger("delete"));
                diaryMoment.setDiaryDate(array.getJSONObject(i).getString("diaryDate"));
                diaryMoment.setExt2(array.getJSONObject(i).getString("ext2"));
                diaryMoment.setExt3(array.getJSONObject(i).getString("ext3"));
                diaryMoment.setExt4(array.getJSONObject(i).getString("ext4"));
                diaryMoment.setExt5(array.getJSONObject(i).getString("ext5"));
                diaryMoment.setGoods(array.getJSONObject(i).getLong("goods"));
                diaryMoment.setHits(array.getJSONObject(i).getLong("hits"));
                diaryMoment.setIsComments(array.getJSONObject(i).getInteger("isComments"));
                diaryMoment.setLocation(array.getJSONObject(i).getString("location"));
                diaryMoment.setMood(array.getJSONObject(i).getString("mood"));
                diaryMoment.setRecommend(array.getJSONObject(i).getInteger("recommend"));
                diaryMoment.setTop(array.getJSONObject(i).getInteger("top"));
                diaryMoment.setTopic(array.getJSONObject(i).getString("topic"));
                diaryMoment.setWeather(array.getJSONObject(i).getString("weather"));
                diaryMoment.setTagId(array.getJSONObject(i).getLong("tagId"));
                diaryMoment.setBackImg(array.getJSONObject(i).getString("backImg"));
                diaryMoment.setLnglat(array.getJSONObject(i).getString("lnglat"));
                diaryMoment.setExtExplain1(array.getJSONObject(i).getString("extExplain1"));
                diaryMoment.setExtExplain2(array.getJSONObject(i).getString("extExplain2"));
                diaryMoment.setExtExplain3(array.getJSONObject(i).getString("extExplain3"));
                diaryMoment.setExtExplain4(array.getJSONObject(i).getString("extExplain4"));
                diaryMoment.setExtExplain5(array.getJSONObject(i).getString("extExplain5"));
                diaryMoment.setHeadImg(array.getJSONObject(i).getString("headImg"));
                diaryMoment.setNick(array.getJSONObject(i).getString("nick"));
                diaryMoment.setSex(array.getJSONObject(i).getString("sex"));
                diaryMoment.setMyWord(array.getJSONObject(i).getString("myWord"));
                diaryMoment.setFollowuserId(array.getJSONObject(i).getString("followuserId"));
                diaryMoment.setMyuserId(array.getJSONObject(i).getString("myuserId"));
                diaryProviderMultiEntities.add(diaryMoment);
            }
        }
        // The wrapper is always built, pairing total with the possibly empty list. For example,
        // code 500 with total 12 gives a result whose total is 12 and whose list is empty.
        diaryReturnEntity = new DiaryReturnEntity();
        diaryReturnEntity.setTotal(total);
        diaryReturnEntity.setDiaryProviderMultiEntities(diaryProviderMultiEntities);
        return diaryReturnEntity;
    }




    /**
     * 接口返回对象转换为集合
     *
     * @param dataJson
     * @return
     */
    public static List<DiaryProviderMultiEntity> getMyDiarys(String dataJson,int year) {
        DiaryProviderMultiEntity diaryMoment;
        // Holds each year header entity created inside the loop; it is rebuilt every time the year
        // changes.
        DiaryProviderMultiEntity titeTime;
        int code;
        String data;
        List<DiaryProviderMultiEntity> diaryProviderMultiEntities;
        // Headers and rows share this one list, so its size is the number of rows plus the number
        // of year changes.
        diaryProviderMultiEntities = new ArrayList<>();
        JSONObject jsStr = JSONObject.parseObject(dataJson);
        // A missing "code" key throws on unboxing, just as in the other list methods.
        code = jsStr.getInteger("code");
        data = jsStr.getString("rows");
        if (code == 200) {
            JSONArray array = JSONArray.parseArray(data);
            for (int i = 0; i < array.size(); i++) {
                diaryMoment = new DiaryProviderMultiEntity();
                // Only the keys up to extExplain5 are copied in this variant. "content" and the
                // six keys from headImg to myuserId stay unset.
                diaryMoment.setDiaryDate(array.getJSONObject(i).getString("diaryDate"));
                diaryMoment.setExt1(array.getJSONObject(i).getString("ext1"));
                diaryMoment.setTag(array.getJSONObject(i).getString("tag"));
                diaryMoment.setTitle(array.getJSONObject(i).getString("title"));
                diaryMoment.setUuid(array.getJSONObject(i).getString("uuid"));
                diaryMoment.setSort(array.getJSONObject(i).getString("sort"));
                diaryMoment.setOid(array.getJSONObject(i).getLong("oid"));
                diaryMoment.setWeek(array.getJSONObject(i).getString("week"));
                diaryMoment.setState(array.getJSONObject(i).getInteger("state"));
                diaryMoment.setWords(array.getJSONObject(i).getInteger("words"));
                diaryMoment.setImgPath(array.getJSONObject(i).getString("imgPath"));
                diaryMoment.setImgCount(array.getJSONObject(i).getInteger("imgCount"));
                diaryMoment.setSubject(array.getJSONObject(i).getString("subject"));
                diaryMoment.setCreatetime(array.getJSONObject(i).getString("createtime"));
                diaryMoment.setDay(array.getJSONObject(i).getInteger("day"));
                diaryMoment.setMonth(array.getJSONObject(i).getInteger("month"));
                diaryMoment.setYear(array.getJSONObject(i).getInteger("year"));
                diaryMoment.setAuthorname(array.getJSONObject(i).getString("authername"));
                diaryMoment.setUserId(array.getJSONObject(i).getString("userId"));
                diaryMoment.setCollection(array.getJSONObject(i).getLong("collection"));
                diaryMoment.setComments(array.getJSONObject(i).getLong("comments"));
                diaryMoment.setDelete(array.getJSONObject(i).getInteger("delete"));
                diaryMoment.setDiaryDate(array.getJSONObject(i).getString("diaryDate"));
                diaryMoment.setExt2(array.getJSONObject(i).getString("ext2"));
                diaryMoment.setExt3(array.getJSONObject(i).getString("ext3"));
                diaryMoment.setExt4(array.getJSONObject(i).getString("ext4"));
                diaryMoment.setExt5(array.getJSONObject(i).getString("ext5"));
                diaryMoment.setGoods(array.getJSONObject(i).getLong("goods"));
                diaryMoment.setHits(array.getJSONObject(i).getLong("hits"));
                diaryMoment.setIsComments(array.getJSONObject(i).getInteger("isComments"));
                diaryMoment.setLocation(array.getJSONObject(i).getString("location"));
                diaryMoment.setMood(array.getJSONObject(i).getString("mood"));
                diaryMoment.setRecommend(array.getJSONObject(i).getInteger("recommend"));
                diaryMoment.setTop(array.getJSONObject(i).getInteger("top"));
                diaryMoment.setTopic(array.getJSONObject(i).getString("topic"));
                diaryMoment.setWeather(array.getJSONObject(i).getString("weather"));
                diaryMoment.setTagId(array.getJSONObject(i).getLong("tagId"));
                diaryMoment.setBackImg(array.getJSONObject(i).getString("backImg"));
                diaryMoment.setLnglat(array.getJSONObject(i).getString("lnglat"));
                diaryMoment.setExtExplain1(array.getJSONObject(i).getString("extExplain1"));
                diaryMoment.setExtExplain2(array.getJSONObject(i).getString("extExplain2"));
                diaryMoment.setExtExplain3(array.getJSONObject(i).getString("extExplain3"));
                diaryMoment.setExtExplain4(array.getJSONObject(i).getString("extExplain4"));
                diaryMoment.setExtExplain5(array.getJSONObject(i).getString("extExplain5"));
                // year starts as the caller's value and afterwards tracks the year of the last row
                // added; a header is inserted whenever a row's year differs. Example: year 2024
                // and row years 2024, 2024, 2023, 2022 give row, row, header 2023, row, header
                // 2022, row.
                if (year!= diaryMoment.getYear()){
                    // The tracked year is updated before the header is built, so later rows of the
                    // same year add no further header. The caller's own variable is unaffected
                    // because the int is passed by value.
                    year=diaryMoment.getYear();
                    // The header is a bare entity: only year and ext5 are set, and every other
                    // field keeps its default.
                    titeTime=new DiaryProviderMultiEntity();
                    titeTime.setYear(diaryMoment.getYear());
                    // ext5 carries the year as text, read back from the header just set from the
                    // row; for example, 2023 becomes "2023".
                    titeTime.setExt5(String.valueOf(titeTime.getYear()));
                    // The header is added before the row itself, so it comes first in the run of
                    // rows for its year.
                    diaryProviderMultiEntities.add(titeTime);
                }
                diaryProviderMultiEntities.add(diaryMoment);
            }
        }
        // Returns the empty list for a non-200 code; otherwise it returns rows mixed with year
        // headers in response order.
        return diaryProviderMultiEntities;
    }


    /**
     * 接口返回对象转换为集合(我的信息)
     *
     * @param dataJson
     * @return
     */
    public static DiaryReturnEntity getMyDiaryReturn(String dataJson,int year) {
        DiaryReturnEntity diaryReturnEntity;
        DiaryProviderMultiEntity diaryMoment;
        DiaryProviderMultiEntity titeTime;
        int code;
        String data;
        Long total;
        List<DiaryProviderMultiEntity> diaryProviderMultiEntities;
        // Created up front so the wrapper below always carries a list, whatever the code is.
        diaryProviderMultiEntities = new ArrayList<>();
        JSONObject jsStr = JSONObject.parseObject(dataJson);
        code = jsStr.getInteger("code");
        data = jsStr.getString("rows");
        // Read before the code check, so the wrapper carries total even when no rows are
        // converted; it is null if the key is absent.
        total = jsStr.getLong("total");
        // Only code 200 fills the list; any other code returns a wrapper with total and an empty
        // list.
        if (code == 200) {
            JSONArray array = JSONArray.parseArray(data);
            for (int i = 0; i < array.size(); i++) {
                diaryMoment = new DiaryProviderMultiEntity();
                // As in getMyDiarys, "content" and the six keys from headImg to myuserId are not
                // copied here.
                diaryMoment.setDiaryDate(array.getJSONObject(i).getString("diaryDate"));
                diaryMoment.setExt1(array.getJSONObject(i).getString("ext1"));
                diaryMoment.setTag(array.getJSONObject(i).getString("tag"));
                diaryMoment.setTitle(array.getJSONObject(i).getString("title"));
                diaryMoment.setUuid(array.getJSONObject(i).getString("uuid"));
                diaryMoment.setSort(array.getJSONObject(i).getString("sort"));
                diaryMoment.setOid(array.getJSONObject(i).getLong("oid"));
                diaryMoment.setWeek(array.getJSONObject(i).getString("week"));
                diaryMoment.setState(array.getJSONObject(i).getInteger("state"));
                diaryMoment.setWords(array.getJSONObject(i).getInteger("words"));
                diaryMoment.setImgPath(array.getJSONObject(i).getString("imgPath"));
                diaryMoment.setImgCount(array.getJSONObject(i).getInteger("imgCount"));
                diaryMoment.setSubject(array.getJSONObject(i).getString("subject"));
                diaryMoment.setCreatetime(array.getJSONObject(i).getString("createtime"));
                diaryMoment.setDay(array.getJSONObject(i).getInteger("day"));
                diaryMoment.setMonth(array.getJSONObject(i).getInteger("month"));
                diaryMoment.setYear(array.getJSONObject(i).getInteger("year"));
                diaryMoment.setAuthorname(array.getJSONObject(i).getString("authername"));
                diaryMoment.setUserId(array.getJSONObject(i).getString("userId"));
                diaryMoment.setCollection(array.getJSONObject(i).getLong("collection"));
                diaryMoment.setComments(array.getJSONObject(i).getLong("comments"));
                diaryMoment.setDelete(array.getJSONObject(i).getInteger("delete"));
                diaryMoment.setDiaryDate(array.getJSONObject(i).getString("diaryDate"));
                diaryMoment.setExt2(array.getJSONObject(i).getString("ext2"));
                diaryMoment.setExt3(array.getJSONObject(i).getString("ext3"));
                diaryMoment.setExt4(array.getJSONObject(i).getString("ext4"));
                diaryMoment.setExt5(array.getJSONObject(i).getString("ext5"));
                diaryMoment.setGoods(array.getJSONObject(i).getLong("goods"));
                diaryMoment.setHits(array.getJSONObject(i).getLong("hits"));
                diaryMoment.setIsComments(array.getJSONObject(i).getInteger("isComments"));
                diaryMoment.setLocation(array.getJSONObject(i).getString("location"));
                diaryMoment.setMood(array.getJSONObject(i).getString("mood"));
                diaryMoment.setRecommend(array.getJSONObject(i).getInteger("recommend"));
                diaryMoment.setTop(array.getJSONObject(i).getInteger("top"));
                diaryMoment.setTopic(array.getJSONObject(i).getString("topic"));
                diaryMoment.setWeather(array.getJSONObject(i).getString("weather"));
                diaryMoment.setTagId(array.getJSONObject(i).getLong("tagId"));
                diaryMoment.setBackImg(array.getJSONObject(i).getString("backImg"));
                diaryMoment.setLnglat(array.getJSONObject(i).getString("lnglat"));
                diaryMoment.setExtExplain1(array.getJSONObject(i).getString("extExplain1"));
                diaryMoment.setExtExplain2(array.getJSONObject(i).getString("extExplain2"));
                diaryMoment.setExtExplain3(array.getJSONObject(i).getString("extExplain3"));
                diaryMoment.setExtExplain4(array.getJSONObject(i).getString("extExplain4"));
                diaryMoment.setExtExplain5(array.getJSONObject(i).getString("extExplain5"));
                // Same grouping as getMyDiarys: a header holding only year and ext5 goes in
                // whenever a row's year differs from the tracked one, which starts at the caller's
                // value.
                if (year!= diaryMoment.getYear()){
                    year=diaryMoment.getYear();
                    titeTime=new DiaryProviderMultiEntity();
                    titeTime.setYear(diaryMoment.getYear());
                    titeTime.setExt5(String.valueOf(titeTime.getYear()));
                    // The header is added ahead of the row so that it comes first in its year's
                    // run.
                    diaryProviderMultiEntities.add(titeTime);
                }
                diaryProviderMultiEntities.add(diaryMoment);
            }
        }
        // Unlike getMyDiarys, the grouped list is wrapped together with total instead of being
        // returned bare.
        diaryReturnEntity = new DiaryReturnEntity();
        diaryReturnEntity.setTotal(total);
        diaryReturnEntity.setDiaryProviderMultiEntities(diaryProviderMultiEntities);
        return diaryReturnEntity;
    }

    /**
     * 接口返回对象转换为实体
     * @param dataJson
     * @return
     */
    public static DiaryProviderMultiEntity getDiary(String dataJson) {
        int code;
        String data;
        JSONObject jsStr = JSONObject.parseObject(dataJson);
        // The same "code" rule applies: if the key is absent, unboxing null throws
        // NullPointerException.
        code = jsStr.getInteger("code");
        // Single-record responses hold the entity under "data" rather than "rows"; it is read as
        // text and parsed as one object only after the code check.
        data = jsStr.getString("data");
        if (code == 200) {
            // The parsed data object; every field below is read straight from it, and absent keys
            // give null values.
            JSONObject array = JSON.parseObject(data);
            DiaryProviderMultiEntity diaryMoment = new DiaryProviderMultiEntity();
            diaryMoment.setDiaryDate(array.getString("diaryDate"));
            diaryMoment.setExt1(array.getString("ext1"));
            diaryMoment.setTag(array.getString("tag"));
            diaryMoment.setTitle(array.getString("title"));
            diaryMoment.setUuid(array.getString("uuid"));
            diaryMoment.setSort(array.getString("sort"));
            diaryMoment.setOid(array.getLong("oid"));
            // "content" is copied here, as in getDiaryRetrun, together with the six keys from
            // headImg to myuserId.
            diaryMoment.setContent(array.getString("content"));
            diaryMoment.setWeek(array.getString("week"));
            diaryMoment.setState(array.getInteger("state"));
            diaryMoment.setWords(array.getInteger("words"));
            diaryMoment.setImgPath(array.getString("imgPath"));
            diaryMoment.setImgCount(array.getInteger("imgCount"));
            diaryMoment.setSubject(array.getString("subject"));
            diaryMoment.setCreatetime(array.getString("createtime"));
            diaryMoment.setDay(array.getInteger("day"));
            diaryMoment.setMonth(array.getInteger("month"));
            diaryMoment.setYear(array.getInteger("year"));
            diaryMoment.setAuthorname(array.getString("authername"));
            diaryMoment.setUserId(array.getString("userId"));
            diaryMoment.setCollection(array.getLong("collection"));
            diaryMoment.setComments(array.getLong("comments"));
            diaryMoment.setDelete(array.getInteger("delete"));
            diaryMoment.setDiaryDate(array.getString("diaryDate"));
            diaryMoment.setExt2(array.getString("ext2"));
            diaryMoment.setExt3(array.getString("ext3"));
            diaryMoment.setExt4(array.getString("ext4"));
            diaryMoment.setExt5(array.getString("ext5"));
            diaryMoment.setGoods(array.getLong("goods"));
            diaryMoment.setHits(array.getLong("hits"));
            diaryMoment.setIsComments(array.getInteger("isComments"));
            diaryMoment.setLocation(array.getString("location"));
            diaryMoment.setMood(array.getString("mood"));
            diaryMoment.setRecommend(array.getInteger("recommend"));
            diaryMoment.setTop(array.getInteger("top"));
            diaryMoment.setTopic(array.getString("topic"));
            diaryMoment.setWeather(array.getString("weather"));
            diaryMoment.setTagId(array.getLong("tagId"));
            diaryMoment.setBackImg(array.getString("backImg"));
            diaryMoment.setLnglat(array.getString("lnglat"));
            diaryMoment.setExtExplain1(array.getString("extExplain1"));
            diaryMoment.setExtExplain2(array.getString("extExplain2"));
            diaryMoment.setExtExplain3(array.getString("extExplain3"));
            diaryMoment.setExtExplain4(array.getString("extExplain4"));
            diaryMoment.setExtExplain5(array.getString("extExplain5"));
            diaryMoment.setHeadImg(array.getString("headImg"));
            diaryMoment.setNick(array.getString("nick"));
            diaryMoment.setSex(array.getString("sex"));
            diaryMoment.setMyWord(array.getString("myWord"));
            diaryMoment.setFollowuserId(array.getString("followuserId"));
            diaryMoment.setMyuserId(array.getString("myuserId"));
            // Returned only for code 200, with every key listed above applied.
            return diaryMoment;
        }
        // Any code other than 200 yields null instead of an entity, so callers must check the
        // result before using it.
        return null;
    }
}

/*
 * Maps one row of the sync file's picture block to a database row. readValuesFromLine splits the
 * line on the separator into the inherited array and assigns the fields strictly by position,
 * twenty in all. The column order of the file alone decides each value, and the block's field-name
 * row plays no part. Fields missing at the end of the line become null.
 */
package com.dalbevex.cjsw.Manager.AddressBook;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * pic_id is the primary key and is taken from the data rather than generated, so replaceAll
 * overwrites a stored picture with the same id.
 */
public class CMPicture extends AddressBookElementBase {
    //照片ID
    @Id
    @NoAutoIncrement
    String pic_id;
    //照片分组编码
    String group_code;
    //照片分类编号
    String pic_class_code;
    //照片编码
    String pic_code;
    //照片文件名称(无多路径/)
    String pic_filename;
    //照片扩展名(.jpg/.png/.bmp)
    String pic_extname;
    //照片文件路径
    String pic_path;
    //照片源文件名称(无多路径/)
    String pic_sourcename;
    //照片描述
    String pic_desc;
    //文件大小
    String pic_filesize;
    //照片宽度(像素)
    String pic_width;
    //照片高度(像素)
    String pic_height;
    //清晰照
    String medium_filename;
    //缩略图
    String thumb_filename;
    //状态
    String pic_status;
    //日期
    String pic_date;
    //录入人
    String create_by;
    //录入时间
    String create_time;
    //修改人
    String update_by;
    //修改时间
    String update_time;

    /**
     * The line must not be null. String.split drops trailing empty strings, so a row whose last
     * two fields are empty splits into 18 parts and leaves update_by and update_time null rather
     * than empty. A row with more than 20 fields has its extra fields ignored.
     */
    public void readValuesFromLine(String line) {
        // Replaces the array, so each call reads only its own line.
        array = line.split(AddressBookManager.HTRF_SEPARATOR);

        int index = 0;
        // Indexes run from 0 to 19 in declaration order; inserting a column means shifting every
        // later assignment.
        pic_id = getValueFromArray(index++);
        group_code = getValueFromArray(index++);
        pic_class_code = getValueFromArray(index++);
        pic_code = getValueFromArray(index++);
        pic_filename = getValueFromArray(index++);
        pic_extname = getValueFromArray(index++);
        pic_path = getValueFromArray(index++);
        pic_sourcename = getValueFromArray(index++);
        pic_desc = getValueFromArray(index++);
        pic_filesize = getValueFromArray(index++);
        pic_width = getValueFromArray(index++);
        pic_height = getValueFromArray(index++);
        medium_filename = getValueFromArray(index++);
        thumb_filename = getValueFromArray(index++);
        pic_status = getValueFromArray(index++);
        pic_date = getValueFromArray(index++);
        create_by = getValueFromArray(index++);
        create_time = getValueFromArray(index++);
        update_by = getValueFromArray(index++);
        // This is the last index, 19, so it needs no post-increment.
        update_time = getValueFromArray(index);

    }

    public String getPic_id() {
        return pic_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public String getGroup_code() {
        return group_code;
    }

    public void setGroup_code(String group_code) {
        this.group_code = group_code;
    }

    public String getPic_class_code() {
        return pic_class_code;
    }

    public void setPic_class_code(String pic_class_code) {
        this.pic_class_code = pic_class_code;
    }

    public String getPic_code() {
        return pic_code;
    }

    public void setPic_code(String pic_code) {
        this.pic_code = pic_code;
    }

    public String getPic_filename() {
        return pic_filename;
    }

    public void setPic_filename(String pic_filename) {
        this.pic_filename = pic_filename;
    }

    public String getPic_extname() {
        return pic_extname;
    }

    public void setPic_extname(String pic_extname) {
        this.pic_extname = pic_extname;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getPic_sourcename() {
        return pic_sourcename;
    }

    public void setPic_sourcename(String pic_sourcename) {
        this.pic_sourcename = pic_sourcename;
    }

    public String getPic_desc() {
        return pic_desc;
    }

    public void setPic_desc(String pic_desc) {
        this.pic_desc = pic_desc;
    }

    public String getPic_filesize() {
        return pic_filesize;
    }

    public void setPic_filesize(String pic_filesize) {
        this.pic_filesize = pic_filesize;
    }

    public String getPic_width() {
        return pic_width;
    }

    public void setPic_width(String pic_width) {
        this.pic_width = pic_width;
    }

    public String getPic_height() {
        return pic_height;
    }

    public void setPic_height(String pic_height) {
        this.pic_height = pic_height;
    }

    public String getMedium_filename() {
        return medium_filename;
    }

    public void setMedium_filename(String medium_filename) {
        this.medium_filename = medium_filename;
    }

    public String getThumb_filename() {
        return thumb_filename;
    }

    public void setThumb_filename(String thumb_filename) {
        this.thumb_filename = thumb_filename;
    }

    public String getPic_status() {
        return pic_status;
    }

    public void setPic_status(String pic_status) {
        this.pic_status = pic_status;
    }

    public String getPic_date() {
        return pic_date;
    }

    public void setPic_date(String pic_date) {
        this.pic_date = pic_date;
    }

    public String getCreate_by() {
        return create_by;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_by() {
        return update_by;
    }

    public void setUpdate_by(String update_by) {
        this.update_by = update_by;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}

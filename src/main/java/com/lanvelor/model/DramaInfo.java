/*
 * Describes one drama with id, did, dname, image, rtval and mtype. The afinal annotations map it
 * to a database table, and as a Parcelable it can be passed between Android components.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order.
 */
package com.lanvelor.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="DramaInfo")
public class DramaInfo implements Parcelable{

    @Id
    public int     id ;

    public int     did ;

    public String     dname ;

    /**
     * The initData methods of the response classes prepend a prefix to this value in place, so
     * afterwards it holds the prefixed string.
     */
    public String     image ;

    public String    rtval ;

    /**
     * DramaListResp uses mtype as the key into ImagePrefixes.prefixes when it has no type_dm of
     * its own.
     */
    public int     mtype ;

    public int getDid() {
        return did;
    }

    public String getDname() {
        return dname;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getMtype() {
        return mtype;
    }

    public String getRtval() {
        return rtval;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public void setRtval(String rtval) {
        this.rtval = rtval;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(did);
        dest.writeString(dname);
        dest.writeString(image);
        dest.writeString(rtval);
        dest.writeInt(mtype);
    }

    /**
     * Android uses this static CREATOR field to rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<DramaInfo> CREATOR = new Parcelable.Creator<DramaInfo>(){

        @Override
        public DramaInfo createFromParcel(Parcel source) {
            DramaInfo info = new DramaInfo() ;
            info.id = source.readInt() ;
            info.did = source.readInt();
            info.dname = source.readString();
            info.image = source.readString();
            info.rtval = source.readString();
            info.mtype = source.readInt();
            return info;
        }

        @Override
        public DramaInfo[] newArray(int size) {
            return new DramaInfo[size];
        }
    } ;

}

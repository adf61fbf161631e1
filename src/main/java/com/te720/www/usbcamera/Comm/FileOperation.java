/*
 * Reads UTF-8 text index files and turns them into photo and video groupings for six cameras.
 * getPhotoInfo walks the lines once and keeps a running file number per camera, shifting those
 * numbers when an F line follows a photo line. getVideoInfo collects V lines and the first F line
 * after each one. Through getPathVideo it then finds each recording's files in every camera folder
 * held by StoreInfo. ClearErrorVideo trims incomplete recordings, and the six per-camera lists are
 * then zipped by position into VideoCollection objects. I/O errors are logged and swallowed, so
 * callers get whatever had been built, often an empty list.
 */
package com.te720.www.usbcamera.Comm;

import android.util.Log;

import com.te720.www.usbcamera.Entity.ItemIndex;
import com.te720.www.usbcamera.Entity.VideoCollection;
import com.te720.www.usbcamera.Entity.VideoEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The class holds no state of its own. StoreInfo's camera paths must be set before getVideoInfo
 * runs, or each path concatenates as "null/VIDEO".
 */
public class FileOperation {
    public static final String TAG="FileOperation";
    /**
     * Returns every line in file order, without line terminators. A path that is missing or is not
     * a regular file gives an empty list. Any exception is logged, and the lines read up to that
     * point are returned.
     */
    public static ArrayList<String> readTxtFile(String filePath){
        InputStreamReader read;
        ArrayList<String> pathlist=new ArrayList<String>();
        try {
            String encoding = "UTF-8";
            File file = new File(filePath);
            if (file.isFile() && file.exists()) { //判断文件是否存在
                read = new InputStreamReader(
                        new FileInputStream(file), encoding);//考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    pathlist.add(lineTxt);
                }
                read.close();
            }
        } catch (Exception e) {
            Log.e(TAG,"error:",e);
            e.printStackTrace();
        }
        return pathlist;
    }

    /**
     * Returns true at the first line that does not start with "#" and contains keyword, so lines
     * starting with "#" never match. An empty keyword matches any such line. A missing path, a
     * directory or a read error gives false.
     */
    public static Boolean findStringInFile(String path ,String keyword){
        InputStreamReader read;
        try {
            String encoding = "UTF-8";
            File file = new File(path);
            if (file.exists()) { //判断文件是否存在
                read = new InputStreamReader(
                        new FileInputStream(file), encoding);//考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    if(!lineTxt.startsWith("#")) {
                        if (lineTxt.contains(keyword)) {
                            read.close();
                            return true;
                        }
                    }
                }
                read.close();
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG,"error:",e);
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            Log.e(TAG,"error:",e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG,"error:",e);
            e.printStackTrace();
        }
        return false;
    }

    public static ArrayList<ItemIndex> getPhotoInfo(String infoPath){
        ArrayList<ItemIndex> ItemList=new ArrayList<ItemIndex>();
        InputStreamReader read;
        try {
            ArrayList<String> lines=new ArrayList<String>();
            // Running file numbers for cameras 1 to 6; lines whose first field is F or V are never
            // photo items.
            int[] indexs={0,0,0,0,0,0};
            File file=new File(infoPath);
            if(file.exists()) {
                read=new InputStreamReader(new FileInputStream(file), "UTF-8" );
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    lines.add(lineTxt);
                }
                read.close();
                if(lines.size()>0){
                    for(int i=0;i<lines.size();i++){
                        String[] splitStr=lines.get(i).split(",");
                        if("F".equals(splitStr[0]) || "V".equals(splitStr[0]))
                            continue;
                        // Example: lines "x", "F,0,1,1,1,1,1", "x". The first line sees the F line
                        // next, so it adds no item and raises only camera 1's number, giving
                        // {1,0,0,0,0,0}. The F line is skipped, and the last line adds an item
                        // with {1,0,0,0,0,0}.
                        if(i+1<lines.size()){
                            String[] errorStr=lines.get(i+1).split(",");//下一行为F行时，按各摄像头的标志调整序号
                            if("F".equals(errorStr[0])){
                                // The F line is read as is, so flag j sits at position j and maps
                                // to indexs[j-1].
                                for(int j=1;j<errorStr.length;j++){
                                    if("0".equals(errorStr[j]))
                                        indexs[j-1]=indexs[j-1]+1;
                                }
                            }else {
                                // The item is created from the current numbers before all six
                                // advance by one.
                                ItemList.add(new ItemIndex(indexs));
                                for (int j = 0; j < indexs.length; j++) {
                                    indexs[j]=indexs[j] + 1;
                                }
                            }
                        }else {
                            // The last line has no following line to inspect, so it is added and
                            // the numbers do not advance.
                            ItemList.add(new ItemIndex(indexs));
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG,"error:",e);
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            Log.e(TAG,"error:",e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG,"error:",e);
            e.printStackTrace();
        }
        return ItemList;
    }

    /**
     * File.listFiles returns null when path/JPG is not a readable directory, and the order of its
     * entries is not specified.
     */
    public static File[] getPhotosByPath(String path){
        File file=new File(path+"/JPG");
        return file.listFiles();
    }

    /**
     * Returns one VideoCollection per V line, in file order, each holding the six cameras' file
     * paths for that recording.
     */
    public static ArrayList<VideoCollection> getVideoInfo(String infoPath){
        ArrayList<VideoCollection> videoList=new ArrayList<>();
        InputStreamReader read;
        try {
            ArrayList<String> videostr=new ArrayList<>();
            ArrayList<String> errorstr=new ArrayList<>();
            File file=new File(infoPath);
            if(file.exists()) {
                read=new InputStreamReader(new FileInputStream(file), "UTF-8" );
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                boolean preIsVideo=false;
                String preIndex="";
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    // The test matches the letter anywhere in the line and runs before the F test,
                    // so a line containing both letters counts as a V line. Each V line must have
                    // a second comma-separated field, its recording number.
                    if(lineTxt.contains("V")){
                        preIsVideo=true;
                        String[] strings=lineTxt.split(",");
                        preIndex=strings[1];
                        videostr.add(lineTxt);
                    }else if(lineTxt.contains("F")){
                        // Only the first F line directly after a V line is kept. It is prefixed
                        // with that recording number, giving entries such as "3,F,1,0,1,1,1,1",
                        // the layout RemoveVideo reads.
                        if(preIsVideo){
                            errorstr.add(preIndex+","+lineTxt);
                            preIsVideo=false;
                        }
                    }else
                        preIsVideo=false;
                }
                read.close();
                // getPathVideo adds one entry for every V line, so all six lists have exactly
                // videostr.size() entries in the same order.
                ArrayList<VideoEntity> video1=getPathVideo(StoreInfo.getCameraPath1(),videostr);
                ArrayList<VideoEntity> video2=getPathVideo(StoreInfo.getCameraPath2(),videostr);
                ArrayList<VideoEntity> video3=getPathVideo(StoreInfo.getCameraPath3(),videostr);
                ArrayList<VideoEntity> video4=getPathVideo(StoreInfo.getCameraPath4(),videostr);
                ArrayList<VideoEntity> video5=getPathVideo(StoreInfo.getCameraPath5(),videostr);
                ArrayList<VideoEntity> video6=getPathVideo(StoreInfo.getCameraPath6(),videostr);
                // Must run before the loop below, which indexes video2..video6 by video1's
                // positions. It only trims or empties file lists, so all six keep video1's length.
                ClearErrorVideo(errorstr,video1,video2,video3,video4,video5,video6);//清除F行标记的不完整视频
                for(int i=0;i<video1.size();i++){
                    VideoCollection coll=new VideoCollection();
                    coll.setVideoInfo1(video1.get(i).getVideo_list());
                    coll.setVideoInfo2(video2.get(i).getVideo_list());
                    coll.setVideoInfo3(video3.get(i).getVideo_list());
                    coll.setVideoInfo4(video4.get(i).getVideo_list());
                    coll.setVideoInfo5(video5.get(i).getVideo_list());
                    coll.setVideoInfo6(video6.get(i).getVideo_list());
                    videoList.add(coll);
                }
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG,"error:",e);
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            Log.e(TAG,"error:",e);
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG,"error:",e);
            e.printStackTrace();
        }
        return videoList;
    }

    /**
     * The recording number in each line's second field is padded to six digits and prefixed with
     * TECHE. Every file in path/VIDEO whose name contains that text is then collected by absolute
     * path, so number 12 gives TECHE000012. A missing folder gives an empty list for that entry.
     * The folder is listed again for each line, and files keep the unsorted listing order, which
     * decides which files a later trim drops.
     */
    private static ArrayList<VideoEntity> getPathVideo(String path , ArrayList<String> videoInfo){
        ArrayList<VideoEntity> list=new ArrayList<>();
        for(int i=0;i<videoInfo.size();i++){
            VideoEntity entity=new VideoEntity();
            String index=videoInfo.get(i).split(",")[1];
            String headname="TECHE";
            headname+=padWithZeros(index,6);
            File file=new File(path+"/VIDEO");
            ArrayList<String> nameList=new ArrayList<>();
            File[] videoFiles=file.listFiles();
            if(videoFiles!=null){
                for(int j=0;j<videoFiles.length;j++){
                    String name=videoFiles[j].getName();
                    if(name.contains(headname)){
                        nameList.add(videoFiles[j].getAbsolutePath());
                    }
                }
            }
            entity.setVideo_list(nameList);
            list.add(entity);
        }
        return list;
    }

    /**
     * Left-pads with zeros up to len characters, and longer input comes back unchanged: ("7", 6)
     * gives "000007".
     */
    private static String padWithZeros(String code,int len){
        while (code.length()<len){
            code="0"+code;
        }
        return code;
    }

    /**
     * The recording number minus one is used as the list position, which assumes V lines are
     * numbered from 1 in file order. If the largest camera has one file, the recording is queued
     * for RemoveVideo. With several files, every camera is trimmed to a common count. With no
     * files anywhere, nothing changes.
     */
    private static void ClearErrorVideo(final ArrayList<String> errorAr,final ArrayList<VideoEntity> video1,
                                 final ArrayList<VideoEntity> video2,final ArrayList<VideoEntity> video3,
                                 final ArrayList<VideoEntity> video4,final ArrayList<VideoEntity> video5,
                                 final ArrayList<VideoEntity> video6) {
        HashMap<String, String[]> hash_error = new HashMap<String, String[]>();
        for (int i = 0; i < errorAr.size(); i++) {
            String[] errorstrs = errorAr.get(i).split(",");
            String strIndex = errorstrs[0];
            int errorIndex = Integer.valueOf(strIndex).intValue() - 1;
            int num = 0;
            if (errorIndex < video1.size())
                num = video1.get(errorIndex).getVideo_list().size();
            // lastindex starts as camera 1's count, while num becomes the largest count over all
            // six cameras, with bounds checks.
            int lastindex = num;//摄像头1的视频数目
            if (errorIndex < video2.size() && video2.get(errorIndex).getVideo_list().size() > num)
                num = video2.get(errorIndex).getVideo_list().size();
            if (errorIndex < video3.size() && video3.get(errorIndex).getVideo_list().size() > num)
                num = video3.get(errorIndex).getVideo_list().size();
            if (errorIndex < video4.size() && video4.get(errorIndex).getVideo_list().size() > num)
                num = video4.get(errorIndex).getVideo_list().size();
            if (errorIndex < video5.size() && video5.get(errorIndex).getVideo_list().size() > num)
                num = video5.get(errorIndex).getVideo_list().size();
            if (errorIndex < video6.size() && video6.get(errorIndex).getVideo_list().size() > num)
                num = video6.get(errorIndex).getVideo_list().size();
            // The map is keyed by position, so a second F entry for the same recording replaces
            // the first.
            if (num == 1)
                hash_error.put(String.valueOf(errorIndex), errorstrs);
            else if (num > 1) {
                // If all six counts are equal, one file is dropped from each camera: counts
                // 3,3,3,3,3,3 trim to 2. Otherwise every camera is trimmed to the smallest count:
                // 3,2,3,3,3,3 trim to 2.
                if (lastindex == video2.get(errorIndex).getVideo_list().size()
                        && lastindex == video3.get(errorIndex).getVideo_list().size()
                        && lastindex == video4.get(errorIndex).getVideo_list().size()
                        && lastindex == video5.get(errorIndex).getVideo_list().size()
                        && lastindex == video6.get(errorIndex).getVideo_list().size()) {
                    lastindex = lastindex - 1;
                } else {
                    if (video2.get(errorIndex).getVideo_list().size() < lastindex)
                        lastindex = video2.get(errorIndex).getVideo_list().size();
                    if (video3.get(errorIndex).getVideo_list().size() < lastindex)
                        lastindex = video3.get(errorIndex).getVideo_list().size();
                    if (video4.get(errorIndex).getVideo_list().size() < lastindex)
                        lastindex = video4.get(errorIndex).getVideo_list().size();
                    if (video5.get(errorIndex).getVideo_list().size() < lastindex)
                        lastindex = video5.get(errorIndex).getVideo_list().size();
                    if (video6.get(errorIndex).getVideo_list().size() < lastindex)
                        lastindex = video6.get(errorIndex).getVideo_list().size();
                }
                // Trimming happens inside the loop, so a later entry for the same recording sees
                // the reduced counts. The queued clears run only after the loop.
                RemoveSectionVideo(video1.get(errorIndex), lastindex);
                RemoveSectionVideo(video2.get(errorIndex), lastindex);
                RemoveSectionVideo(video3.get(errorIndex), lastindex);
                RemoveSectionVideo(video4.get(errorIndex), lastindex);
                RemoveSectionVideo(video5.get(errorIndex), lastindex);
                RemoveSectionVideo(video6.get(errorIndex), lastindex);
            }
        }
        // Keys are list positions stored as strings and parsed back here. HashMap order is
        // unspecified, which does not matter because RemoveVideo shifts no positions.
        Iterator<Map.Entry<String, String[]>> iter = hash_error.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String[]> entry = iter.next();
            int key = Integer.parseInt(entry.getKey());
            String[] val = entry.getValue();
            RemoveVideo(key , val,video1,video2,video3,video4,video5,video6);
        }
    }

    /**
     * Keeps the first num entries. Removing at position num again and again works because each
     * removal shifts the tail down: 5 entries with num 3 remove two. A num at or above the size
     * removes nothing.
     */
    private static void RemoveSectionVideo(VideoEntity videoEntity ,int num){
        int count=videoEntity.getVideo_list().size()-num;
        if(count>0){
            for(int i=0;i<count;i++)
                videoEntity.getVideo_list().remove(num);
        }
    }

    /**
     * Flag fields start at position 2 because position 0 holds the recording number and position 1
     * holds "F". Positions 2 to 7 map to cameras 1 to 6; a "0" empties that camera's file list.
     */
    private static void RemoveVideo(int errorIndex,String[] errorstrs ,final ArrayList<VideoEntity> video1,
                                   final ArrayList<VideoEntity> video2,final ArrayList<VideoEntity> video3,
                                   final ArrayList<VideoEntity> video4,final ArrayList<VideoEntity> video5,
                                   final ArrayList<VideoEntity> video6){
        // Fields past position 7 match no branch, and an F line with fewer flags clears only the
        // cameras it covers.
        for (int i = 2; i < errorstrs.length; i++) {
            if ("0".equals(errorstrs[i])) {
                if (i == 2)
                    video1.get(errorIndex).getVideo_list().clear();
                else if (i == 3)
                    video2.get(errorIndex).getVideo_list().clear();
                else if (i == 4)
                    video3.get(errorIndex).getVideo_list().clear();
                else if (i == 5)
                    video4.get(errorIndex).getVideo_list().clear();
                else if (i == 6)
                    video5.get(errorIndex).getVideo_list().clear();
                else if (i == 7)
                    video6.get(errorIndex).getVideo_list().clear();
            }
        }
    }
}

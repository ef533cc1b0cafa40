package com.zego.zegoavkit2.copyrightedmusic;

public class ZegoCopyrightedMusic {
    /**
     * SDK初始化配置
     */
    public static final class ZegoCopyrightedMusicConfig {
        /**
         * zego账户信息
         */
        public ZegoUser user;
    }

    /**
     * 计费方式
     */
    public enum ZegoCopyrightedMusicBillingMode {
        /**
         * 按次
         */
        Count(0),

        /**
         * 按用户
         */
        User(1),

        /**
         * 按房间
         */
        Room(2),

        /**
         * 按主播
         */
        Master(3);

        /**
         * Int code carried by each constant, assigned in the constructor. The lookup and value()
         * use this code, not ordinal(), so codes can be reordered or left with gaps without
         * changing what is sent.
         */
        private int value;

        ZegoCopyrightedMusicBillingMode(int value) {
            this.value = value;
        }

        /**
         * 按数值查找计费方式，找不到时返回 null
         */
        public static ZegoCopyrightedMusicBillingMode getZegoCopyrightedMusicBillingMode(int type) {
            // Compares the code against each constant in declaration order and keeps the first
            // match. For example, 2 yields Room and 7 yields null.
            try {
                ZegoCopyrightedMusicBillingMode result;
                if (Count.value == type) {
                    result = Count;
                } else if (User.value == type) {
                    result = User;
                } else if (Room.value == type) {
                    result = Room;
                } else if (Master.value == type) {
                    result = Master;
                } else {
                    result = null;
                }
                // An unmatched code returns null rather than throwing, so a caller that goes on to
                // call value() on the result must check for null first.
                return result;
            } catch (Exception ex) {
                throw new RuntimeException("The enumeration cannot be found");
            }
        }

        /**
         * Code sent across the native boundary for this billing mode: 0 for Count up to 3 for
         * Master.
         */
        public int value() {
            return value;
        }
    }
    /**
     * 获取歌词的请求配置
     */
    public static final class ZegoCopyrightedMusicGetLyricConfig {
        /**
         * 歌曲id
         */
        public String songID;
        /**
         * Raw vendor code instead of an enum. The default 0 is the same code as
         * ZegoCopyrightedMusicVendorDefault.
         */
        public int vendorID = 0;
    }
    /**
     * 歌曲资源类型
     */
    @Deprecated
    public enum ZegoCopyrightedMusicType {
        /**
         * （单/双音轨）标准音质等级
         */
        ZegoCopyrightedMusicSong(0),
        /**
         * （单/双音轨）HQ音质等级
         */
        ZegoCopyrightedMusicSongHQ(1),
        /**
         * （单/双音轨）SQ音质等级
         */
        ZegoCopyrightedMusicSongSQ(2),
        /**
         * 伴奏等级
         */
        ZegoCopyrightedMusicAccompaniment(3),
        /**
         * 副歌等级
         */
        ZegoCopyrightedMusicAccompanimentClip(4),
        /**
         * 分段伴奏等级
         */
        ZegoCopyrightedMusicAccompanimentSegment(5);

        /**
         * Codes run from 0 to 5 in declaration order. The deprecated queryCache overloads pass
         * this code straight to native as the type argument.
         */
        private int value;

        ZegoCopyrightedMusicType(int value) {
            this.value = value;
        }

        /**
         * 按数值查找歌曲资源类型，找不到时返回 null
         */
        public static ZegoCopyrightedMusicType getZegoCopyrightedMusicType(int type) {
            // Same first-match scan as the other lookups. For example, 4 resolves to
            // ZegoCopyrightedMusicAccompanimentClip, while 6 or -1 resolves to null.
            try {
                ZegoCopyrightedMusicType result;
                if (ZegoCopyrightedMusicSong.value == type) {
                    result = ZegoCopyrightedMusicSong;
                } else if (ZegoCopyrightedMusicSongHQ.value == type) {
                    result = ZegoCopyrightedMusicSongHQ;
                } else if (ZegoCopyrightedMusicSongSQ.value == type) {
                    result = ZegoCopyrightedMusicSongSQ;
                } else if (ZegoCopyrightedMusicAccompaniment.value == type) {
                    result = ZegoCopyrightedMusicAccompaniment;
                } else if (ZegoCopyrightedMusicAccompanimentClip.value == type) {
                    result = ZegoCopyrightedMusicAccompanimentClip;
                } else if (ZegoCopyrightedMusicAccompanimentSegment.value == type) {
                    result = ZegoCopyrightedMusicAccompanimentSegment;
                } else {
                    result = null;
                }
                return result;
            } catch (Exception ex) {
                throw new RuntimeException("The enumeration cannot be found");
            }
        }

        /**
         * Read by both deprecated queryCache overloads to turn the enum into the int that native
         * receives.
         */
        public int value() {
            return value;
        }
    }
    /**
     * 获取共享资源的请求配置
     */
    public static final class ZegoCopyrightedMusicGetSharedConfig {
        /**
         * 歌曲id
         */
        public String songID;
        /**
         * 房间id
         */
        public String roomID;
        /**
         * 厂商ID
         */
        public ZegoCopyrightedMusicVendorID vendorID =
                ZegoCopyrightedMusicVendorID.getZegoCopyrightedMusicVendorID(0);
    }
    /**
     * 共享资源的请求配置
     */
    public static final class ZegoCopyrightedMusicGetSharedConfigV2 {
        /**
         * 歌曲id
         */
        public String songID;
        /**
         * 房间id
         */
        public String roomID;
        /**
         * 厂商ID
         */
        public int vendorID = 0;
        /**
         * 请求资源类型, 0:歌曲,1:伴奏,2:副歌片段,3:伴奏分段
         */
        public int resourceType = 0;
    }
    /**
     * 查询缓存的配置
     */
    public static final class ZegoCopyrightedMusicQueryCacheConfig {
        /**
         * 歌曲id
         */
        public String songID;
        /**
         * Defaults to the song track. This field and the two below name their default constants
         * directly, whereas the request configs obtain theirs through the lookup with code 0; both
         * approaches give the code-0 constant.
         */
        public ZegoCopyrightedMusicResourceType resourceType =
                ZegoCopyrightedMusicResourceType.ZegoCopyrightedMusicResourceSong;
        /**
         * Defaults to normal quality, which is code 0.
         */
        public ZegoCopyrightedMusicResourceQualityType resourceQualityType =
                ZegoCopyrightedMusicResourceQualityType.ZegoCopyrightedMusicResourceQualityNormal;
        /**
         * Defaults to the default vendor, which is code 0. This config goes to native through
         * queryCacheWithConfig.
         */
        public ZegoCopyrightedMusicVendorID vendorID = ZegoCopyrightedMusicVendorID.ZegoCopyrightedMusicVendorDefault;
    }
    /**
     * Int-coded counterpart of the query-cache config, passed to native through
     * queryCacheWithConfigV2. Its zero defaults match the song, normal-quality and default-vendor
     * codes. Nothing here checks that a field holds a code that some enum defines.
     */
    public static final class ZegoCopyrightedMusicQueryCacheConfigV2 {
        /**
         * 歌曲id
         */
        public String songID;

        /**
         * 资源类型 @ZegoCopyrightedMusicResourceType
         */
        public int resourceType = 0;

        /**
         * 资源音质等级 @ZegoCopyrightedMusicResourceQualityType
         */
        public int resourceQualityType = 0;

        /**
         * 厂商 ID @ZegoCopyrightedMusicVendorID
         */
        public int vendorID = 0;
    }

    /**
     * 乐库厂商ID
     */
    public enum ZegoCopyrightedMusicVendorID {
        /**
         * 默认ID
         */
        ZegoCopyrightedMusicVendorDefault(0),
        /**
         * 厂商1
         */
        ZegoCopyrightedMusicVendor1(1),
        /**
         * 厂商2
         */
        ZegoCopyrightedMusicVendor2(2),
        /**
         * 厂商3
         */
        ZegoCopyrightedMusicVendor3(4);

        /**
         * Codes are 0, 1, 2 and 4, so they are not contiguous: Vendor3 carries 4. As a result,
         * looking up 3 gives null, not Vendor3.
         */
        private int value;

        ZegoCopyrightedMusicVendorID(int value) {
            this.value = value;
        }

        /**
         * 按数值查找厂商ID，找不到时返回 null
         */
        public static ZegoCopyrightedMusicVendorID getZegoCopyrightedMusicVendorID(int type) {
            // First-match scan over the four vendor codes. For example, 4 returns
            // ZegoCopyrightedMusicVendor3 and 3 returns null.
            try {
                ZegoCopyrightedMusicVendorID result;
                if (ZegoCopyrightedMusicVendorDefault.value == type) {
                    result = ZegoCopyrightedMusicVendorDefault;
                } else if (ZegoCopyrightedMusicVendor1.value == type) {
                    result = ZegoCopyrightedMusicVendor1;
                } else if (ZegoCopyrightedMusicVendor2.value == type) {
                    result = ZegoCopyrightedMusicVendor2;
                } else if (ZegoCopyrightedMusicVendor3.value == type) {
                    result = ZegoCopyrightedMusicVendor3;
                } else {
                    result = null;
                }
                return result;
            } catch (Exception ex) {
                throw new RuntimeException("The enumeration cannot be found");
            }
        }

        /**
         * Int sent to native by the deprecated three-argument queryCache. For Vendor3 this is 4,
         * not its ordinal 3.
         */
        public int value() {
            return value;
        }
    }
    /***************************************  数据结构定义 ***************************************/
    /**
     * 音乐请求配置
     */
    public static final class ZegoCopyrightedMusicRequestConfig {
        /**
         * 获取音乐计费方式
         */
        public ZegoCopyrightedMusicBillingMode mode =
                ZegoCopyrightedMusicBillingMode.getZegoCopyrightedMusicBillingMode(0);
        /**
         * 请求厂商ID
         */
        public ZegoCopyrightedMusicVendorID vendorID =
                ZegoCopyrightedMusicVendorID.getZegoCopyrightedMusicVendorID(0);
        /**
         * 场景id
         */
        public int sceneID = 0;
        /**
         * 房间id
         */
        public String roomID;
        /**
         * 主播userid
         */
        public String masterID;
        /**
         * 歌曲id
         */
        public String songID;
    }

    /**
     * 音乐请求配置
     */
    public static final class ZegoCopyrightedMusicRequestConfigV2 {
        /**
         * 获取音乐计费方式
         */
        public int mode = 0; // @see ZegoCopyrightedMusicBillingMode
        /**
         * 请求厂商ID
         */
        public int vendorID = 0; // @see ZegoCopyrightedMusicVendorID

        /**
         * 场景id
         */
        public int sceneID = 0;

        /**
         * 房间id
         */
        public String roomID;
        /**
         * 主播userid
         */
        public String masterID;
        /**
         * 歌曲id
         */
        public String songID;

        /**
         * 请求资源类型, 0:歌曲,1:伴奏,2:副歌片段,3:伴奏分段
         */
        public int resourceType = 0;
    }

    /**
     * 音轨类别
     */
    public enum ZegoCopyrightedMusicResourceType {
        /**
         * 歌曲
         */
        ZegoCopyrightedMusicResourceSong(0),

        /**
         * 伴奏
         */
        ZegoCopyrightedMusicResourceAccompaniment(1),

        /**
         * 副歌片段
         */
        ZegoCopyrightedMusicResourceAccompanimentClip(2),

        /**
         * 伴奏分段
         */
        ZegoCopyrightedMusicResourceAccompanimentSegment(3);

        /**
         * Codes 0 to 3 match the 0:song, 1:accompaniment, 2:clip, 3:segment legend that the V2
         * configs document for their int resourceType field.
         */
        private int value;

        ZegoCopyrightedMusicResourceType(int value) {
            this.value = value;
        }

        /**
         * 按数值查找音轨类别，找不到时返回 null
         */
        public static ZegoCopyrightedMusicResourceType getZegoCopyrightedMusicResourceType(int type) {
            // Same first-match scan. For example, 3 gives the accompaniment-segment constant and 4
            // gives null.
            try {
                ZegoCopyrightedMusicResourceType result;
                if (ZegoCopyrightedMusicResourceSong.value == type) {
                    result = ZegoCopyrightedMusicResourceSong;
                } else if (ZegoCopyrightedMusicResourceAccompaniment.value == type) {
                    result = ZegoCopyrightedMusicResourceAccompaniment;
                } else if (ZegoCopyrightedMusicResourceAccompanimentClip.value == type) {
                    result = ZegoCopyrightedMusicResourceAccompanimentClip;
                } else if (ZegoCopyrightedMusicResourceAccompanimentSegment.value == type) {
                    result = ZegoCopyrightedMusicResourceAccompanimentSegment;
                } else {
                    result = null;
                }
                return result;
            } catch (Exception ex) {
                throw new RuntimeException("The enumeration cannot be found");
            }
        }

        /**
         * Int code for this track type, usable wherever a V2 config expects a raw resourceType.
         */
        public int value() {
            return value;
        }
    }

    /**
     * 音质等级
     */
    public enum ZegoCopyrightedMusicResourceQualityType {
        /**
         * 一般的音质资源
         */
        ZegoCopyrightedMusicResourceQualityNormal(0),

        /**
         * HQ 音质资源
         */
        ZegoCopyrightedMusicResourceQualityHQ(1),

        /**
         * SQ 音质资源
         */
        ZegoCopyrightedMusicResourceQualitySQ(2);

        /**
         * Codes 0 to 2 in declaration order. 0, normal quality, is the default in both query-cache
         * configs.
         */
        private int value;

        ZegoCopyrightedMusicResourceQualityType(int value) {
            this.value = value;
        }

        /**
         * 按数值查找音质等级，找不到时返回 null
         */
        public static ZegoCopyrightedMusicResourceQualityType getZegoCopyrightedMusicResourceQualityType(int type) {
            // First-match scan. For example, 1 gives HQ and 3 gives null.
            try {
                ZegoCopyrightedMusicResourceQualityType result;
                if (ZegoCopyrightedMusicResourceQualityNormal.value == type) {
                    result = ZegoCopyrightedMusicResourceQualityNormal;
                } else if (ZegoCopyrightedMusicResourceQualityHQ.value == type) {
                    result = ZegoCopyrightedMusicResourceQualityHQ;
                } else if (ZegoCopyrightedMusicResourceQualitySQ.value == type) {
                    result = ZegoCopyrightedMusicResourceQualitySQ;
                } else {
                    result = null;
                }
                return result;
            } catch (Exception ex) {
                throw new RuntimeException("The enumeration cannot be found");
            }
        }

        /**
         * Int code for this quality level, usable for
         * ZegoCopyrightedMusicQueryCacheConfigV2.resourceQualityType.
         */
        public int value() {
            return value;
        }
    }

    /**
     * 用户信息
     */
    public static final class ZegoUser {
        /**
         * 用户id
         */
        public String userID;

        /**
         * 用户名称
         */
        public String userName;
    }

    /**
     * zego版权音乐
     */
    public ZegoCopyrightedMusic() {
        // Registers the native callback as soon as the object exists. Every new instance calls
        // setCallback again, and nothing here tracks whether a previous instance already did.
        ZegoCopyrightedMusicJNI.setCallback();
    }

    /**
     * 重置
     */
    public void reset() {
        // Tears down in three steps: unregister the native callback, then drop the event handler
        // by passing null, then clear the stored callbacks. Another instance, or a second
        // constructor call, is needed to register the callback again.
        ZegoCopyrightedMusicJNI.unsetCallback();
        ZegoCopyrightedMusicJNI.setEventHandler(null);
        ZegoCopyrightedMusicJNI.clearCallback();
    }

    /**
     * 设置事件回调
     *
     * @param eventHandler
     */
    public void setEventHandler(IZegoCopyrightedMusicEventHandler eventHandler) {
        // Forwards the handler as is. Passing null, as reset does, removes the current handler.
        ZegoCopyrightedMusicJNI.setEventHandler(eventHandler);
    }

    /**
     * 初始化音乐盒
     *
     * @param config   参数 配置了使用音乐管理的用户信息
     * @param callback 回调 初始化音乐盒结果
     * @function 该接口用于初始化版权音乐管理
     */
    public void initCopyrightedMusic(ZegoCopyrightedMusicConfig config, IZegoCopyrightedMusicInitCallback callback) {
        // The result is delivered through the callback, not returned, so the other calls should
        // wait for it before relying on an initialized state.
        ZegoCopyrightedMusicJNI.initCopyrightedMusic(config, callback);
    }

    /**
     * 获取乐库sdk中的音乐缓存大小
     *
     * @return 音乐文件总大小
     */
    public long getCacheSize() {
        // Size reported by native, returned unchanged as a long.
        return ZegoCopyrightedMusicJNI.getCacheSize();
    }

    /**
     * 清除乐库sdk中的音乐缓存
     */
    public void clearCache() {
        // Clears the cache on the native side. Afterwards, queryCache results and getCacheSize are
        // reported by native again.
        ZegoCopyrightedMusicJNI.clearCache();
    }

    /**
     * 发送扩展请求
     */
    public void sendExtendedRequest(String command, String params,
            IZegoCopyrightedMusicSendExtendedRequestCallback callback) {
        // Command and params are forwarded as opaque strings, and the reply comes through the
        // callback.
        ZegoCopyrightedMusicJNI.sendExtendedRequest(command, params, callback);
    }

    /**
     * 使用厂商1获取歌词
     */
    public void getLrcLyric(String songID, IZegoCopyrightedMusicGetLrcLyricCallback callback) {
        // This overload hardcodes Vendor1 (code 1). The config overload instead defaults vendorID
        // to 0, the default vendor, so the two can target different vendors for the same songID.
        ZegoCopyrightedMusicJNI.getLrcLyric(songID, ZegoCopyrightedMusicVendorID.ZegoCopyrightedMusicVendor1, callback);
    }

    /**
     * 指定厂商获取歌词
     */
    public void getLrcLyric(String songID, ZegoCopyrightedMusicVendorID vendorID,
            IZegoCopyrightedMusicGetLrcLyricCallback callback) {
        // The vendor enum reaches native unchanged, including null if the caller passes it.
        ZegoCopyrightedMusicJNI.getLrcLyric(songID, vendorID, callback);
    }

    /**
     * 按配置获取歌词
     */
    public void getLrcLyric(ZegoCopyrightedMusicGetLyricConfig config,
            IZegoCopyrightedMusicGetLrcLyricCallback callback) {
        // Sends the whole lyric config, whose vendorID is an int that defaults to 0.
        ZegoCopyrightedMusicJNI.getLrcLyric(config, callback);
    }

    /**
     * 获取krc动态歌词
     */
    public void getKrcLyricByToken(String krcToken, IZegoCopyrightedMusicGetKrcLyricByTokenCallback callback) {
        // The token is forwarded as is, and the lyric comes back through the callback.
        ZegoCopyrightedMusicJNI.getKrcLyricByToken(krcToken, callback);
    }

    /**
     * 请求全量音频文件
     *
     * @param config, 歌曲参数配置
     */
    public void requestSong(ZegoCopyrightedMusicRequestConfig config, IZegoCopyrightedMusicRequestSongCallback callback) {
        // Uses the enum-based request config, whose mode and vendorID default to the code-0
        // constants Count and Default.
        ZegoCopyrightedMusicJNI.requestSong(config, callback);
    }

    /**
     * 请求伴奏音频文件
     */
    public void requestAccompaniment(ZegoCopyrightedMusicRequestConfig config,
            IZegoCopyrightedMusicRequestAccompanimentCallback callback) {
        // Takes the same config type as requestSong. Only the target native call differs.
        ZegoCopyrightedMusicJNI.requestAccompaniment(config, callback);
    }

    /**
     * 请求音乐高潮片段
     *
     * @param config, 请求配置
     */
    public void requestAccompanimentClip(ZegoCopyrightedMusicRequestConfig config,
            IZegoCopyrightedMusicRequestAccompanimentClipCallback callback) {
        // Takes the same config type as requestSong and requestAccompaniment. The result comes
        // back through its own callback interface.
        ZegoCopyrightedMusicJNI.requestAccompanimentClip(config, callback);
    }

    /**
     * 通过token获取音乐
     */
    public void getMusicByToken(String songToken, IZegoCopyrightedMusicGetMusicByTokenCallback callback) {
        // Fetches by song token rather than by config. The result is delivered through the
        // callback.
        ZegoCopyrightedMusicJNI.getMusicByToken(songToken, callback);
    }

    /**
     * 请求资源
     *
     * @param config,   歌曲参数配置
     * @param callback, 回调接口
     */
    public void requestResource(ZegoCopyrightedMusicRequestConfig config, ZegoCopyrightedMusicResourceType type,
            IZegoCopyrightedMusicRequestResourceCallback callback) {
        // The track type is passed as a separate enum argument next to the config.
        ZegoCopyrightedMusicJNI.requestResource(config, type, callback);
    }

    /**
     * 请求资源
     *
     * @param config,   歌曲参数配置
     * @param callback, 回调接口
     */
    public void requestResource(ZegoCopyrightedMusicRequestConfigV2 config, IZegoCopyrightedMusicRequestResourceCallback callback) {
        // The V2 config carries mode, vendor and resourceType as ints, so no separate type
        // argument is needed.
        ZegoCopyrightedMusicJNI.requestResource(config, callback);
    }

    /**
     * 获取共享歌曲
     */
    public void getSharedResource(ZegoCopyrightedMusicGetSharedConfig config, ZegoCopyrightedMusicResourceType type,
            IZegoCopyrightedMusicGetSharedResourceCallback callback) {
        // Enum variant of the shared-resource request: the track type is given separately, and
        // vendorID defaults to the code-0 constant.
        ZegoCopyrightedMusicJNI.getSharedResource(config, type, callback);
    }

    /**
     * 获取共享歌曲
     */
    public void getSharedResource(ZegoCopyrightedMusicGetSharedConfigV2 config, IZegoCopyrightedMusicGetSharedResourceCallback callback) {
        // The V2 shared config packs the vendor and resource type into int fields, both defaulting
        // to 0.
        ZegoCopyrightedMusicJNI.getSharedResource(config, callback);
    }

    /**
     * 接口描述: 下载歌曲
     *
     * @param resourceID
     */
    public void download(String resourceID, IZegoCopyrightedMusicDownloadCallback callback) {
        // resourceID is expected to identify a resource obtained earlier, and the download outcome
        // is reported through the callback.
        ZegoCopyrightedMusicJNI.download(resourceID, callback);
    }

    /**
     * 停止下载歌曲
     */
    public void cancelDownload(String resourceID) {
        // Uses the same resourceID as download. It takes no callback and returns nothing.
        ZegoCopyrightedMusicJNI.cancelDownload(resourceID);
    }

    /**
     * 歌曲是否在缓存中
     *
     * @param songId 歌曲id
     * @param type   歌曲类型
     * @return 歌曲是否在缓存中
     */
    @Deprecated
    public boolean queryCache(String songId, ZegoCopyrightedMusicType type) {
        // Vendor code 0, the default vendor, is fixed here. A null type throws
        // NullPointerException at type.value() before native is reached.
        return ZegoCopyrightedMusicJNI.queryCache(songId, type.value(), 0);
    }

    /**
     * 歌曲是否在缓存中
     *
     * @param songId, 歌曲id
     * @param vendor, 厂商id
     * @param type,   歌曲类型
     * @return 是否在缓存中
     */
    @Deprecated
    public boolean queryCache(String songId, ZegoCopyrightedMusicType type, ZegoCopyrightedMusicVendorID vendor) {
        // Turns both enums into codes, so Vendor3 goes out as 4. A null type or vendor throws
        // NullPointerException before the native call.
        return ZegoCopyrightedMusicJNI.queryCache(songId, type.value(), vendor.value());
    }

    /**
     * 歌曲是否在缓存中
     *
     * @param config, 搜索信息
     * @return 是否在缓存中
     */
    public boolean queryCache(ZegoCopyrightedMusicQueryCacheConfig config) {
        // The enum-based config is passed whole, and native reports the cache hit as a boolean.
        return ZegoCopyrightedMusicJNI.queryCacheWithConfig(config);
    }

    /**
     * 歌曲是否在缓存中
     *
     * @param config, 搜索信息
     * @return 是否在缓存中
     */
    public boolean queryCache(ZegoCopyrightedMusicQueryCacheConfigV2 config) {
        // Int-coded config sent through a separate native entry point from the enum-based
        // overload.
        return ZegoCopyrightedMusicJNI.queryCacheWithConfigV2(config);
    }

    /**
     * 获取资源的时间长度
     *
     * @param resourceId 歌曲资源id
     */
    public long getDuration(String resourceId) {
        // Returns the duration exactly as native reports it for that resource.
        return ZegoCopyrightedMusicJNI.getDuration(resourceId);
    }

    /**
     * 设置打分等级
     */
    public void setScoringLevel(int level) {
        // The level is sent to native as is, with no range check on the Java side.
        ZegoCopyrightedMusicJNI.setScoringLevel(level);
    }

    /**
     * 开始打分
     *
     * @param resourceId  歌曲资源id
     * @param interval    音高值回调间隔
     */
    public int startScore(String resourceId, int interval) {
        // interval is how often pitch values are called back, forwarded unchanged. The int status
        // comes straight from native.
        return ZegoCopyrightedMusicJNI.startScore(resourceId, interval);
    }

    /**
     * 暂停打分
     *
     * @param resourceId  歌曲资源id
     */
    public int pauseScore(String resourceId) {
        // Works on the same resourceId that startScore used, and returns the native status.
        return ZegoCopyrightedMusicJNI.pauseScore(resourceId);
    }

    /**
     * 恢复打分
     *
     * @param resourceId  歌曲资源id
     */
    public int resumeScore(String resourceId) {
        // Counterpart of pauseScore for the same resourceId. The status is returned unchanged.
        return ZegoCopyrightedMusicJNI.resumeScore(resourceId);
    }

    /**
     * 停止打分
     *
     * @param resourceId  歌曲资源id
     */
    public int stopScore(String resourceId) {
        // Returns the native status.
        return ZegoCopyrightedMusicJNI.stopScore(resourceId);
    }

    /**
     * 重置打分
     *
     * @param resourceId  歌曲资源id
     */
    public int resetScore(String resourceId) {
        // Returns the native status for the reset request.
        return ZegoCopyrightedMusicJNI.resetScore(resourceId);
    }

    /**
     * @param resourceId  歌曲资源id
     * @return 上一句得分
     */
    public int getPreviousScore(String resourceId) {
        // Score of the previous line as reported by native, with no adjustment on the Java side.
        return ZegoCopyrightedMusicJNI.getPreviousScore(resourceId);
    }

    /**
     * @param resourceId  歌曲资源id
     * @return 平均得分
     */
    public int getAverageScore(String resourceId) {
        // Average score as native reports it.
        return ZegoCopyrightedMusicJNI.getAverageScore(resourceId);
    }

    /**
     * @param resourceId  歌曲资源id
     * @return 总得分
     */
    public int getTotalScore(String resourceId) {
        // Total score as native reports it.
        return ZegoCopyrightedMusicJNI.getTotalScore(resourceId);
    }

    /**
     * @param resourceId  歌曲资源id
     * @return 满分
     */
    public int getFullScore(String resourceId) {
        // Maximum score, which can be compared with getTotalScore to express the result as a
        // proportion.
        return ZegoCopyrightedMusicJNI.getFullScore(resourceId);
    }

    /**
     * 获取标准音高
     *
     * @param resourceId  歌曲资源id
     */
    public void getStandardPitch(String resourceId, IZegoCopyrightedMusicGetStandardPitchCallback callback) {
        // Unlike the other pitch and score queries, the standard pitch comes back asynchronously
        // through the callback.
        ZegoCopyrightedMusicJNI.getStandardPitch(resourceId, callback);
    }

    /**
     * @param resourceId  歌曲资源id
     * @return 当前音高
     */
    public int getCurrentPitch(String resourceId) {
        // Pitch at the moment of the call, returned synchronously from native.
        return ZegoCopyrightedMusicJNI.getCurrentPitch(resourceId);
    }
}

/*
 * Holds web page addresses for rooms, games and activities as a Serializable Gson model. Because
 * the class has a no-arg constructor, Gson keeps these initial values for any key missing from the
 * JSON. Some URLs contain brace placeholders that this class leaves as literal text.
 */
package com.welnotix.android.router.service.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ActFlintResult : Serializable {
    // 房间频道
    var room_home = ""
    // 游戏频道
    var game_center = ""
    // 斗地主主页
    var fight_landlord = "https://act.sample-app.example/act/game-rounds/fight-landlord"
    // 积分赛匹配界面
    var fl_competition_matching = "https://act.sample-app.example/act/2023-q1/fight-landlord/matching?actType=competition&matchId={matchId}"
    // 斗地主普通场h5
    var fl_normal = "https://act.sample-app.example/act/2023-q1/fight-landlord/normal"
    // 斗地主普通场匹配界面
    var fl_normal_matching = ""
    // 斗地主挑战赛
    var fl_challenge = ""
    // 斗地主挑战赛匹配中
    var fl_challenge_matching = ""
    // 斗地主挑战赛分享
    var fl_challenge_share = ""
    // 斗地主挑战赛奖励
    var fl_challenge_awards = ""
    @SerializedName("new_user_task")
    // 新手任务
    var newUserTask = ""
    // 新手礼包
    var new_user_pack =
            "https://act.sample-app.example/act/2023-q1/new-user-pack?showToast={showToast}"

    // 积分赛奖励h5地址
    @SerializedName("fl_competition_awards")
    var flCompetitionAwards =
            "https://act.sample-app.example/act/2023-q1/fight-landlord/challenge?gameAwards=1"

    @SerializedName("love_blind")
    var loveBlind = ""
}

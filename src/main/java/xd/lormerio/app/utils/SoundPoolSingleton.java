/*
 * Keeps one process-wide SoundPool preloaded with the app's voice clips and plays them by small
 * integer keys. The first getInstance call fixes the Context; later calls return the same object
 * and ignore their argument. init loads every clip and records the pool's sample ID under keys 1
 * to 39. palySound plays a clip only when the current student's sound setting in SharedPreferences
 * is on.
 */
package xd.lormerio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;

public class SoundPoolSingleton {

	// ---------------------------------- 服务句柄
	
	/* 消息通道 */
	private Context context;
	/* 消息音池 */
	SoundPool soundPool;
	/* 声音映射 */
	HashMap<Integer, Integer> soundMap;

	// ---------------------------------- 单例模式
	private static SoundPoolSingleton soundSingleton = null;

	private SoundPoolSingleton(Context con) {
		init(con);
	}

	/**
	 * Lazy creation with no locking; the object is built on first call and reused afterwards.
	 */
	public static SoundPoolSingleton getInstance(Context con) {
		if (soundSingleton == null)
			soundSingleton = new SoundPoolSingleton(con);

		return soundSingleton;
	}
    
	/** 初始化暖场声音 */
	public void init(Context con) {

		this.context = con;

		// At most 4 clips play at once on the music stream; when that limit is reached, SoundPool
		// stops an existing stream to play the new one.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

		soundMap = new HashMap<Integer, Integer>();

		// Keys are the numbers callers pass to palySound; load returns immediately and decoding
		// finishes in the background.
		soundMap.put(1, soundPool.load(con, R.raw.ai_you_wei, 1));
		soundMap.put(2, soundPool.load(con, R.raw.hao_ke_xi, 1));
		soundMap.put(3, soundPool.load(con, R.raw.ni_de_jiao, 1));
		soundMap.put(4, soundPool.load(con, R.raw.wo_dou_yun, 1));
		soundMap.put(5, soundPool.load(con, R.raw.bingo_bingo, 1));
		soundMap.put(6, soundPool.load(con, R.raw.fiting, 1));
		soundMap.put(7, soundPool.load(con, R.raw.ni_zhen_bang, 1));
		soundMap.put(8, soundPool.load(con, R.raw.wa_sai_niu, 1));
		soundMap.put(9, soundPool.load(con, R.raw.bao_hu_yan, 1));
		soundMap.put(10, soundPool.load(con, R.raw.duan_wu_jie, 1));
		soundMap.put(11, soundPool.load(con, R.raw.guo_qing_jie, 1));
		soundMap.put(12, soundPool.load(con, R.raw.jiao_shi_jie, 1));
		soundMap.put(13, soundPool.load(con, R.raw.liu_yi_jie, 1));
		soundMap.put(14, soundPool.load(con, R.raw.ping_an_ye, 1));
		soundMap.put(15, soundPool.load(con, R.raw.sheng_dan_jie, 1));
		soundMap.put(16, soundPool.load(con, R.raw.wu_yi_jie, 1));
		soundMap.put(17, soundPool.load(con, R.raw.xin_nian_jie, 1));
		soundMap.put(18, soundPool.load(con, R.raw.zhong_qiu_jie, 1));
		soundMap.put(19, soundPool.load(con, R.raw.fen_xiang, 1));
		soundMap.put(20, soundPool.load(con, R.raw.jiu_cuo, 1));
		soundMap.put(21, soundPool.load(con, R.raw.ping_jia, 1));
		soundMap.put(22, soundPool.load(con, R.raw.di_yi_tao, 1));
		
		soundMap.put(23, soundPool.load(con, R.raw.wei_ke_cheng, 1));
		soundMap.put(24, soundPool.load(con, R.raw.huan_ying_tongxue, 1));
		soundMap.put(25, soundPool.load(con, R.raw.tongxue_ni_hao, 1));
		soundMap.put(26, soundPool.load(con, R.raw.zuo_ye, 1));
		soundMap.put(27, soundPool.load(con, R.raw.ce_ping, 1));
		soundMap.put(28, soundPool.load(con, R.raw.wei_wan_cheng, 1));
		soundMap.put(29, soundPool.load(con, R.raw.cuo_ti_ben, 1));//错题本提醒录音
		
		soundMap.put(30, soundPool.load(con, R.raw.ceping_bao_gao, 1));//提示进入测评报告
		soundMap.put(31, soundPool.load(con, R.raw.yao_yi_yao, 1));//“摇一摇”
		soundMap.put(32, soundPool.load(con, R.raw.qu_zuo_ti, 1));//"去做题啊"
		
		soundMap.put(33, soundPool.load(con, R.raw.tongxue_zai_jian, 1));//"同学再见"
		soundMap.put(34, soundPool.load(con, R.raw.buyao_hui_xin, 1));//"不要灰心"
		soundMap.put(35, soundPool.load(con, R.raw.jianchi_zuo_ti, 1));//坚持做题
		
		soundMap.put(36, soundPool.load(con, R.raw.jixu_jia_you, 1));//继续加油
		soundMap.put(37, soundPool.load(con, R.raw.nvli_yi_xia, 1));//努力一下
		soundMap.put(38, soundPool.load(con, R.raw.zuode_bu_cuo, 1));//做的不错
		
		soundMap.put(39, soundPool.load(con, R.raw.zhuce_cheng_gong, 1));
		

	}

	/** 播放暖场声音 */
	public void palySound(int soundId) {
		
    	//获取用户开启或关闭声音的设置
        SharedPreferences userSetting = context.getSharedPreferences("xd_xplan", 0);
        // The setting is stored per student under "sound_" plus XueApplication.studentID and
        // defaults to true, so sound is on until the user turns it off.
        boolean isSound = userSetting.getBoolean("sound_" + XueApplication.studentID, true);
        if (isSound){
		    // A key outside 1–39 gives null from the map, and unboxing it to int throws a
		    // NullPointerException. Playback uses full left and right volume, priority 0, no loop
		    // and normal speed.
		    soundPool.play(soundMap.get(soundId), 1, 1, 0, 0, 1.0f);
        }
	}

}

package xd.lormerio.app.utils;

/**
 * 资源常量集合
 */
public class ConstantResource
{
    // 资源路径前缀
    public static final String RES_PREFIX = "android.resource://xd.lormerio.app/";

    // 爱又唯
    public static final int AI_YOU_WEI = 1;

    // 好可喜
    public static final int HAO_KE_XI = 2;

    // 你的家
    public static final int NI_DE_JIA = 3;

    // 我逗晕
    public static final int WO_DOU_YUN = 4;

    // Bingo
    public static final int BINGO = 5;

    // Fiting
    public static final int FITING = 6;

    // 你真榜
    public static final int NI_ZHEN_BANG = 7;

    // 挖赛牛
    public static final int WA_SAI_NIU = 8;

    // 保护眼
    public static final int BAO_HU_YAN = 9;

    // 端午节(端阳节)
    public static final int DUAN_WU_JIE = 10;

    // 国庆节(国庆节)
    public static final int GUO_QING_JIE = 11;

    // 教师节(教师节)
    public static final int JIAO_SHI_JIE = 12;

    // 六一节(六一节)
    public static final int LIU_YI_JIE = 13;

    // 平安夜(平安夜)
    public static final int PING_AN_YE = 14;

    // 圣诞节(圣诞节)
    public static final int SHENG_DAN_JIE = 15;

    // 五一节(五一劳动节)
    public static final int WU_YI_JIE = 16;

    // 新年节(元旦节)
    public static final int XIN_NIAN_JIE = 17;

    // 中秋节(中秋节)
    public static final int ZHONG_QIU_JIE = 18;

    // 分享
    public static final int FEN_XIANG = 19;

    // 纠错
    public static final int JIU_CUO = 20;

    // 评价
    public static final int PING_JIA = 21;

    // 第一套题
    public static final int DI_YI_TAO = 22;

    // 微课程
    public static final int WEI_KE_CHENG = 23;

    // 欢迎同学
    public static final int HUAN_YING_TONGXUE = 24;

    // 同学你好
    public static final int TONGXUE_NI_HAO = 25;

    // 作业
    public static final int ZUO_YE = 26;

    // 测评
    public static final int CE_PING = 27;

    // 未完成
    public static final int WEI_WAN_CHENG = 28;

    // 错题本
    public static final int CUO_TI_BEN = 29;

    // 测评报告
    public static final int CEPING_BAO_GAO = 30;

    // 摇一摇
    public static final int YAO_YI_YAO = 31;

    // 去做题
    public static final int QU_ZUO_TI = 32;

    // 同学再见
    public static final int TONGXUE_ZAI_JIAN = 33;
    
    //不要灰心
    public static final int BUYAO_HUI_XIN = 34;
    
    //坚持做题
    public static final int JIANCHI_ZUO_TI = 35;
    
    //继续交友
    public static final int JIXU_JIAO_YOU = 36;
    
    //努力一下
    public static final int NULI_YI_XIA = 37;
    
    //做的不错
    public static final int ZUODE_BU_CUO = 38;
    
    //注册成功
    public static final int ZHUCE_CHENG_GONG =39;
    
}

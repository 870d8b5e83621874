/*
 * Holds vendor "about us" profile texts as static strings, one per vendor and per script or
 * language: simplified Chinese, traditional Chinese and English. Nothing here chooses among them.
 * aboutUsText is a writable slot that other code can set to the text it wants to show. The class
 * has no methods, so all values are read directly through the class name.
 */
package com.bridavan.about;

/**
* 功能：存放关于我们的软件公司的厂家简介
*/
public class OBDAboutUsText {
		/**
		 * Simplified Chinese profile for the first vendor. It has two paragraphs joined by a
		 * newline, each indented with four leading spaces, and is final so it cannot be
		 * reassigned.
		 */
		public static final String aboutUsTextJADO_CN = "    ACME安可，是专业生产汽车行车记录仪高端品牌之一，在中国目前销量排名前茅。作为专业生产汽车行车记录仪，ACME中国的营销中心——ACME营销公司成立于2010年。\n"
			+ "    ACME安可在尊重地域文化的基础上，通过策划·实施ACME品牌在中国的投资活动，有效地整合中国资源优势，将中国作为ACME重要的生产基地。2011年，ACME安可在深圳成立了第一家生产基地，ACME同时通过销售品牌产品、提供良好的售后服务，最大限度地满足中国汽车生产厂家及用户的需要。";
		/**
		 * Traditional Chinese counterpart of the text above, with the same two-paragraph layout
		 * and indent.
		 */
		public static final String aboutUsTextJADO_TW = "    ACME安可，是專業生產汽車行車記錄儀高端品牌之一，在中國目前銷量排名前茅。作為專業生產汽車行車記錄儀，ACME中國的營銷中心——ACME營銷公司成立於2010年。\n"
			+ "    ACME安可在尊重地域文化的基礎上，通過策劃·實施ACME品牌在中國的投資活動，有效地整合中國資源優勢，將中國作為ACME重要的生產基地。 2011年，ACME安可在深圳成立了第一家生產基地，ACME同時通過銷售品牌產品、提供良好的售後服務，最大限度地滿足中國汽車生產廠家及用戶的需要。";
		
		/**
		 * Public, static and not final, so any caller can replace it. It starts as an empty,
		 * non-null string, so reading it before assignment gives empty text rather than null.
		 */
		public static  String aboutUsText = new String(); 
		
		/**
		 * Simplified Chinese profile for a second vendor: five lines joined by newlines, with no
		 * indent. Unlike the first pair it is not final, so it can be reassigned at run time.
		 */
		public static String  aboutUsTextXTOOL_CN =
										"示例诊断公司是一家致力于汽车电控系统检测仪开发与生产的高科技企业，公司现有软件技术开发人员30余名，其中的多名设计、研发工程师在不同方面走在了行业的技术前沿，绝大多数工程师在行业中都有着丰富的经验，都是汽车电子诊断平台、软件开发方面的佼佼者。\n"+
										"我公司一直以来本着产品质量第一的原则，对硬件生产和软件开发都有着高标准要求。原材料的采购均来自有着CE,GOHS认证以及ISO生产体系认证的企业。我们的无尘生产车间和防静电生产流程也无疑是确保优良品质的高标准保障。我们拥有一个由几十位业内权威工程师组成的研发团队，除不断针对新的软件进行研究开发之外，还能支持已有产品软件的迅速更新和网上升级。\n"+
										"公司现有产品涵盖汽车ECU 制造公司使用的ECU 刷新校正工具，汽车厂使用的汽车下线检测设备，汽车修理厂使用的汽车电控系统检测仪，针对欧美车主使用的汽车故障测试仪，汽车保养灯归零仪等等！\n"+
										"示例诊断的创业理念是：朗毅于行，高调做事；仁义于心，低调做人！相信示例技术，支持示例诊断，一定是您的正确之选!\n"+
										"版权所有 2012 示例诊断公司";
		/**
		 * Traditional Chinese version of the second vendor's text, with the same five-line
		 * structure.
		 */
		public static String  aboutUsTextXTOOL_TW =
										"示例診斷公司是一家致力於汽車電控系統檢測儀開發與生產的高科技企業，公司現有軟體技術開發人員30余名，其中的多名設計、研發工程師在不同方面走在了行業的技術前沿，絕大多數工程師在行業中都有著豐富的經驗，都是汽車電子診斷平臺、軟體發展方面的佼佼者。\n"+
										"我公司一直以來本著產品品質第一的原則，對硬體生產和軟體發展都有著高標準要求。原材料的採購均來自有著CE,GOHS認證以及ISO生產體系認證的企業。我們的無塵生產車間和防靜電生產流程也無疑是確保優良品質的高標準保障。我們擁有一個由幾十位業內權威工程師組成的研發團隊，除不斷針對新的軟體進行研究開發之外，還能支援已有產品軟體的迅速更新和網上升級。\n"+
										"公司現有產品涵蓋汽車ECU 製造公司使用的ECU 刷新校正工具，汽車廠使用的汽車下線檢測設備，汽車修理廠使用的汽車電控系統檢測儀，針對歐美車主使用的汽車故障測試儀，汽車保養燈歸零儀等等！\n"+
										"示例診斷的創業理念是：朗毅於行，高調做事；仁義於心，低調做人！相信示例技術，支援示例診斷，一定是您的正確之選!\n"+
										"版權所有 2012 示例診斷公司";
		/**
		 * English version of the second vendor's text. Its lines do not match the Chinese ones one
		 * for one, because it adds a paragraph on staff training and after-sales service.
		 */
		public static String  aboutUsTextXTOOL_EN = 
										"Sampleworks company Established in 2006, is a high-new technology factory who professionally engages in reseaching & developing car diagnostic tools, owns one big manufacturer and a powerful R&D center in shenzhen china. The series of many kinds of auto scanners and diesel diagnostic tools are deeply impressed and popularized in the customers mind with the good quality and the beautiful profiles, especially the stable and powerful function since those tools are spotlighted to the market!\n"+
										"Our products have been in line with the principle of high quality first, the hardware manufacturing and software development are both required by high standards. There are sourcing raw materials from the CE, GOHS and ISO certification of the regular large enterprises.  furthermore, our anti-static and dust-free workshop are also the high standards to ensure good quality during the production process. We have an authority R&D team  composed of dozens engineers, who are not only keep researching and developing new hadware and new software, but also support for the existing products updating online as soon as possible!\n"+
										"Our team has been systematicly trained before beginning the formal work. beside guiding the customers to choose the right products, they can also provide customers with certain technical consulting and services. Our after-sales service system is with perfect serving mechanism, colleagues are all come from the first line  of the repairing shop, they are familiar with operational procedures of the equipment, can provide new and old customers with strong technical supporting and follow-up services!\n"+
										"Sampleworks, chinese name is “ShiLi” with its business philosophy which is keeping working hard with a Benevolent heart! Believing Sampleworks and supporting Sampleworks technology, must be your right choice.\n"+
										"Copyright 2012 SAMPLEWORKS CO., LTD.";
		/**
		 * Simplified Chinese profile for a third vendor, written as one paragraph with no newline.
		 * No traditional Chinese or English variant of it is defined here.
		 */
		public static String aboutUsTextHANGSHENG_CN = 
										"样例汽配公司成立于1993年，是中国汽车电子行业龙头企业。公司注册资本2.1亿元,是一家集研发、制造、营销于一体，为汽车整车企业开发生产车载信息娱乐系统、车身控制集成系统、新能源汽车电池电机控制系统等高科技产品的国家级高新技术企业。经过多年的发展，公司已经形成了年产汽车电子产品近600万台套，经营收入35亿元的规模，与国内众多的汽车厂商建立了长期友好、稳定的合作关系。目前，国内销售额前20位车厂中有18家为公司的客户，国内市场覆盖率达90%，市场占有率达25%，样例汽配产品也逐步进入了国际知名车厂全球采购体系";
}

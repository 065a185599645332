/*
 * Carries one loan project with its status, terms, amounts and progress. Borrower details sit in
 * either a car-loan block or a personal-loan block. The nested LoanCar and LoanExt are
 * Serializable as well, so a whole ProjectItem, nested blocks included, can go into a Bundle.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;

/**
 * Description : 项目（借款标）的信息
 */
public class ProjectItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 项目Id
	 */
	public String id;
	/**
	 * 项目名称
	 */
	public String name;
	/**
	 * 状态："筹款中"、"等待复核"、"还款中"、"完成"、"预筹款中"
	 */
	public String status;
	/**
	 * 投资人数
	 */
	public String investNum;
	/**
	 * 还款方式
	 */
	public String repayType;
	/**
	 * 期限单位："day"为天，其他为月
	 */
	public String repayTimeUnit;
	/**
	 * 项目类型："0"到"6"："1"新手，"2"体验金，"3"理财金，"6"车贷
	 */
	public String loanInfoType;
	/**
	 * Publish and commit times are kept as strings, unparsed.
	 */
	public String publishTime;
	public String commitTime;
	/**
	 * 剩余时间
	 */
	public String lastStrTime;
	public String contractType;
	/**
	 * Risk level and the text fields after it are free strings; this class fixes no set of values
	 * for them.
	 */
	public String riskLevel;
	public String loanPurpose;
	public String advanceExitMethod;
	public String endExitMethod;
	public String expectTime;
	public String cost;
	public String safeGuardMode;
	/**
	 * 年化率，如0.085
	 */
	public float rate;
	/**
	 * 进度百分比，0到100
	 */
	public double jd;
	/**
	 * 期限，单位见repayTimeUnit
	 */
	public int deadline;
	/**
	 * 借款金额
	 */
	public double loanMoney;
	/**
	 * The investment bounds are doubles, in the same number type as loanMoney and sybj.
	 */
	public double maxInvestMoney;
	public double minInvestMoney;
	/**
	 * 递增金额
	 */
	public double cardinalNumber;
	/**
	 * 剩余可投金额
	 */
	public double sybj;
	/**
	 * 能否使用优惠券
	 */
	public boolean canUseCoupon;
	/**
	 * 车贷信息，车贷项目才有
	 */
	public LoanCar loanCar;
	/**
	 * 借款人信息，个人借款项目才有
	 */
	public LoanExt loanExt;

	/**
	 * 车贷借款人与车辆信息。chk开头的为资料审核，"0"为未审核
	 */
	public static class LoanCar implements Serializable {
		/**
		 * Each nested class has its own serialVersionUID, separate from ProjectItem's.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * The car-loan borrower fields are all strings except age, which is an int.
		 */
		public String name;
		public int age;
		public String edu;
		public String census;
		public String marriage;
		public String sex;
		public String house;
		public String lawsuit;
		public String credit;
		public String drivingCard;
		public String carNo;
		public String engineNumber;
		public String vehicleNumber;
		public String address;
		public String carBrand;
		public String carModel;
		public String buyTime;
		public String buyMoney;
		public String displacement;
		public String registerTime;
		public String mileage;
		public String surveyTime;
		public String valuation;
		public String strongTime;
		/**
		 * The document-check fields start here; per the class note, "0" marks one not yet
		 * reviewed.
		 */
		public String chkIdCard;
		public String chkMarriageCard;
		public String chkPhone;
		public String chkHousehold;
		public String chkAbout;
		public String chkCredit;
		public String chkDriving;
		public String chkIncome;
		public String chkBank;
		public String chkFamily;
		public String chkWork;
		public String chkCarNo;
		public String chkGuarantee;
		public String chkCarInvoice;
		public String chkCarEvaluate;
		public String chkPurchaseTax;
		public String chkLicense;
		public String chkPolicy;
	}

	/**
	 * 个人借款人信息。Cert结尾的为资料审核
	 */
	public static class LoanExt implements Serializable {
		/**
		 * Fixed version id for the personal-loan block, separate from ProjectItem's.
		 */
		private static final long serialVersionUID = 1L;
		public String realName;
		public int age;
		public String sex;
		public String education;
		public String residence;
		public String isMarried;
		public String hasChild;
		public String industry;
		public String companyScale;
		public String workCity;
		public String workYears;
		public String responsibilities;
		public String income;
		public String hasHouse;
		public String hasHouseLoan;
		public String hasCar;
		public String hasCarLoan;
		public String endowmentInsurance;
		public String lifeInsurance;
		public String hasCreditCard;
		public String issuedNum;
		public String successNum;
		public String payoffNum;
		public String overdueNum;
		/**
		 * The certificate fields are strings, like the chk fields of LoanCar.
		 */
		public String idCert;
		public String creditReport;
		public String workCert;
		public String houseCert;
		public String incomeCert;
		public String spotCert;
		/**
		 * The credit and borrowing amounts are doubles, unlike the text fields above, so they can
		 * be summed or formatted directly.
		 */
		public double creditLine;
		public double overdueMoney;
		public double severeOverdueMoney;
		public double creditMoney;
		public double totalBorrowing;
		public double repayMoney;
	}
}

package cn.sz8.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static cn.sz8.server.Sz8Server.str;

/**
 * members/*: accounts. Members (data "members") with a password keep it as the AES text the app sends
 * (the app sends that text to log in), members without one keep "" and log in with "".
 * In data.json 13700137000 has the password abc123 (AES/ECB, key "YOUR_AES_KEY" padded to 16 bytes, Base64).
 * SMS codes: the last code sent to a phone (Sz8Server.sendSmsCode) is the valid one.
 */
class AccountOps {

	static void register(Sz8Server s) {
		AccountOps ops = new AccountOps(s);
		// BLL.checkRegister and MemberApi.MemberAction.CheckPhoneRegisted
		s.on("members/CheckPhoneRegisted", ops::checkPhoneRegisted);
		// BLL.getPhoneCode (PhoneCode), Register/UpdatePassword raw HttpPost, MemberAction.SendValidateCode
		s.on("members/SendPhoneCode", ops::sendPhoneCode);
		s.on("members/SendValidateCode", ops::sendPhoneCode);
		// BLL.getRegister (RegisterInfo), Register raw HttpPost (with Password), MemberAction.Regist
		s.on("members/PhoneResigter", ops::register);
		s.on("members/Regist", ops::register);
		// BLL.UserLogin; MemberAction.Login, whose callers read a refused login from Data (currentLogin)
		s.on("members/UserLogin", ops::login);
		s.on("members/Login", ops::currentLogin);
		// MemberAction.LoginJustByPhone {Telphone, Code ""}: as a login with no password
		s.on("members/LoginJustByPhone", ops::currentLogin);
		s.on("members/ExistsPassword", ops::existsPassword);
		s.on("members/ExistEp", ops::existEp);
		s.on("members/ForgetPassword", ops::forgetPassword);
		// BLL.getUpdatePwd (UpdatePasswordInfo) and UpdatePassword raw HttpPost
		s.on("members/EditPassword", ops::editPassword);
	}

	private final Sz8Server s;

	private AccountOps(Sz8Server s) {
		this.s = s;
	}

	/** The phone of a request: Telphone, Telephone (PhoneCode) or Phone. */
	private static String phone(JsonObject req) {
		for (String name : new String[] {"Telphone", "Telephone", "Phone"}) {
			if (!str(req, name).isEmpty()) {
				return str(req, name);
			}
		}
		return "";
	}

	/** {Telphone} -> true/false, also as isRegisted beside Data (CheckPhoneRegistered) */
	Object checkPhoneRegisted(JsonObject req) {
		boolean registered = s.member(phone(req)) != null;
		return new Sz8Server.Reply(registered).with("isRegisted", registered);
	}

	/** {Telephone, Type} | {Phone} | {Telphone, Type} -> true; the code goes to the server's console */
	Object sendPhoneCode(JsonObject req) throws Sz8Server.Failure {
		if (phone(req).length() != 11) {
			throw new Sz8Server.Failure("12416", "手机号码不正确");
		}
		s.sendSmsCode(phone(req));
		return new Sz8Server.Reply(true).with("success", true);
	}

	/** {Telphone, Code[, EpID][, Password]} -> the new member as login gives it, with telphone */
	Object register(JsonObject req) throws Sz8Server.Failure {
		String phone = phone(req);
		checkCode(phone, str(req, "Code"));
		if (s.member(phone) != null) {
			throw new Sz8Server.Failure("12202", "此手机号码已被注册！");
		}
		if (!(Boolean) existEp(req)) {
			throw new Sz8Server.Failure("12206", "该推广人编码不存在!");
		}
		JsonArray members = s.data.getAsJsonArray("members");
		JsonObject m = new JsonObject();
		m.addProperty("MemberID", String.format("m%04d", members.size() + 1));
		m.addProperty("Telphone", phone);
		m.addProperty("Password", str(req, "Password"));
		m.addProperty("UserName", phone);
		for (String name : new String[] {"RealName", "NickName", "Sex", "Email", "DishStyle"}) {
			m.addProperty(name, "");
		}
		m.addProperty("Score", "0");
		m.addProperty("CashBalance", "0.00");
		m.addProperty("EpID", str(req, "EpID"));
		m.add("Cards", new JsonArray());
		members.add(m);
		JsonObject out = loginData(m);
		out.addProperty("telphone", phone);
		return out;
	}

	/**
	 * {Telphone, Password[, CompanyID]} -> the member (MemberID, UserName, ... without Password and Cards),
	 * also as info, with success and message. Password: the member's (AES text, "" when it has none)
	 * or the last SMS code sent to the phone.
	 */
	Object login(JsonObject req) throws Sz8Server.Failure {
		String password = str(req, "Password");
		JsonObject m = s.member(phone(req));
		if (m == null || !password.equals(str(m, "Password")) && !password.equals(s.smsCode(phone(req)))) {
			throw new Sz8Server.Failure(m == null ? "12200" : "12201", "用户名或密码错误！");
		}
		return loginData(m);
	}

	/** The current version's login: as login, a refused one answered as Data {success false, info null, message "code:reason"}. */
	Object currentLogin(JsonObject req) {
		try {
			return login(req);
		} catch (Sz8Server.Failure f) {
			JsonObject out = new JsonObject();
			out.addProperty("success", false);
			out.add("info", null);
			out.addProperty("message", f.code + ":" + f.getMessage());
			return out;
		}
	}

	private static JsonObject loginData(JsonObject m) {
		JsonObject info = m.deepCopy();
		info.remove("Password");
		info.remove("Cards");
		info.remove("EpID");
		JsonObject out = info.deepCopy();
		out.addProperty("success", true);
		out.add("info", info);
		out.addProperty("message", "");
		return out;
	}

	/** {Telphone} -> true when the member has a password */
	Object existsPassword(JsonObject req) throws Sz8Server.Failure {
		return !str(member(phone(req)), "Password").isEmpty();
	}

	/** {EpID} -> true when the enterprise (promoter) code is in data "enterprises"; no code given: true */
	Object existEp(JsonObject req) {
		String epId = str(req, "EpID");
		for (JsonElement e : s.data.getAsJsonArray("enterprises")) {
			if (str(e.getAsJsonObject(), "EpID").equals(epId)) {
				return true;
			}
		}
		return epId.isEmpty();
	}

	/** {Phone, Code, NewPassword} -> true */
	Object forgetPassword(JsonObject req) throws Sz8Server.Failure {
		JsonObject m = member(phone(req));
		checkCode(phone(req), str(req, "Code"));
		m.addProperty("Password", str(req, "NewPassword"));
		return true;
	}

	/** {MemberID, Phone, Password (the old one, "" when none), NewPassword, Code} -> true */
	Object editPassword(JsonObject req) throws Sz8Server.Failure {
		JsonObject m = member(phone(req));
		if (!str(m, "MemberID").equals(str(req, "MemberID"))) {
			throw new Sz8Server.Failure("12200", "会员不存在");
		}
		checkCode(phone(req), str(req, "Code"));
		if (!str(m, "Password").equals(str(req, "Password"))) {
			throw new Sz8Server.Failure("12201", "原密码错误！");
		}
		m.addProperty("Password", str(req, "NewPassword"));
		return true;
	}

	private JsonObject member(String phone) throws Sz8Server.Failure {
		JsonObject m = s.member(phone);
		if (m == null) {
			throw new Sz8Server.Failure("12200", "此手机号还没有注册");
		}
		return m;
	}

	private void checkCode(String phone, String code) throws Sz8Server.Failure {
		if (code.isEmpty() || !code.equals(s.smsCode(phone))) {
			throw new Sz8Server.Failure("12203", "验证码错误");
		}
	}
}

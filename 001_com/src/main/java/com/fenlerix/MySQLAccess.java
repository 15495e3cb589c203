/*
 * Fetches the account's remaining credit and the cost of calling a given number from web services,
 * sending the phone credentials held in `Const` with each request. `getCredit` splits an
 * `@`-separated reply, writes the card number and a member ID back into `Const`, and returns the
 * credit. `getPrice` maps a JSON reply onto `CallInfos` and returns its cost.
 */
package com.fenlerix;

import com.google.gson.Gson;

import java.io.IOException;

import net.http.Request;
import net.sourceforge.sydelix.Const;

public class MySQLAccess {
	public MySQLAccess() {
	}

	public Double getCredit() throws IOException {

		String data = "userCredit&username=" + Const.sipuserPhone + "&password=" + Const.sippasswordPhone;
		String code_url = System.getProperty("voip.ws.url", "https://voip.example/ws/json.php");
		Request request = new Request(code_url, data, "get");
		String creditInfos = request.getResponse();
		// For a reply "12.5@X", the credit is 12.5 and the card number is "X". A reply without `@`
		// throws at the next check.
		String[] tab = creditInfos.split("@");
		if (tab.length < 2) {
			throw new IOException("No credit: " + creditInfos);
		}
		Const.cardNumber = tab[1];
		Const.memberID = 1;
		System.out.println(Const.memberID);
		return Double.parseDouble(tab[0]);
	}

	public static void setProviderDomain() {

	}

	public double getPrice(String called) {
		String data = "username=" + Const.sipuserPhone + "&password=" + Const.sippasswordPhone + "&called=" + called;
		String code_url = System.getProperty("voip.simulator.url", "https://voip.example/voip_service/customer/simulator_nacos.php");
		Request request = new Request(code_url, data, "get");
		String calTime = request.getResponse();
		Gson gson = new Gson();
		CallInfos infFacture = gson.fromJson(calTime, CallInfos.class);
		System.out.println(data);
		// If the JSON has no cost field, `cost` keeps its "" default and `parseDouble` throws
		// `NumberFormatException`.
		return Double.parseDouble(infFacture.cost);
	}

	static class CallInfos {
		String minutes = "";
		String destination = "";
		String cost = "";
	}
}

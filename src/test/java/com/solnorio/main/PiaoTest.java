package com.solnorio.main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;

import stubserver.StubServer;

/** Star vote and ticket tests: users 13xx, whose votes are dropped after each test (they move the rankings). */
public abstract class PiaoTest extends GroupTest {

	/** A ticket of the user in the round, of a type (1 VIP … 5 normal) and status (1 to claim, 2 claimed …), won by voting. */
	public static JSONObject piao(String userId, String changId, int type, int status, long created) throws Exception {
		JSONObject p = new JSONObject().put("piaoId", StubServer.get().nextId("piaos", "piaoId")).put("changId", changId)
				.put("userId", userId).put("piaoType", type).put("fromType", 1).put("piaoStatus", status).put("createTime", created);
		StubServer.get().list("piaos").put(p);
		return p;
	}

	@After
	public void dropVotes() throws Exception {
		JSONArray votes = StubServer.get().list("piaoVotes");
		for (int i = votes.length() - 1; i >= 0; i--) {
			if (votes.getJSONObject(i).getString("userId").startsWith("13")) {
				votes.remove(i);
			}
		}
	}
}

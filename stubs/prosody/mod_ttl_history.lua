-- Stand-in for the chat server's plugins the app relies on (an Openfire plugin in the original):
-- on the MUC component, each groupchat JSON body gets the sender's "level" ("1" moderator/主播, else "0") and
-- the room sends no history on join; on the user host, the query
-- <query xmlns="http://www.belvebex.com#history" endTime pageSize roomId comId domain/> is answered with
-- <query>{"array":[the room's messages before endTime ("0": the latest), newest first, at most pageSize]}</query>.
local st = require "util.stanza";
local json = require "util.json";
local array = require "util.array";

local function decode(stanza)
	local body = stanza:get_child("body");
	local ok, msg = pcall(json.decode, body and body:get_text() or "");
	if ok and type(msg) == "table" then return msg, body; end
end

if module:get_host_type() == "component" then
	module:hook("muc-room-created", function(event)
		event.room._data.default_history_messages = 0;
	end);
	module:hook("muc-occupant-groupchat", function(event)
		local msg, body = decode(event.stanza);
		if msg and msg.level == nil and msg.contentType ~= "system" then
			msg.level = event.occupant and event.occupant.role == "moderator" and "1" or "0";
			body[1] = json.encode(msg);
		end
	end, 10);
	return;
end

local function history(event)
	local q = event.stanza.tags[1].attr;
	local host = (q.comId or "") .. "." .. (q.domain or "");
	local muc = prosody.hosts[host] and prosody.hosts[host].modules.muc;
	local room = muc and muc.get_room_from_jid((q.roomId or ""):lower() .. "@" .. host);
	local list, size = array(), tonumber(q.pageSize) or 10;
	local before = tonumber(q.endTime) or 0;
	local past = room and room._history or {};
	for i = #past, 1, -1 do
		local msg = decode(past[i].stanza);
		if msg and (before == 0 or (tonumber(msg.messageTime) or 0) < before) then
			list[#list + 1] = msg;
			if #list >= size then break; end
		end
	end
	event.origin.send(st.reply(event.stanza):text_tag("query", json.encode({ array = list }), { xmlns = q.xmlns }));
	return true;
end

module:hook("iq-get/self/http://www.belvebex.com#history:query", history);
module:hook("iq-get/host/http://www.belvebex.com#history:query", history);

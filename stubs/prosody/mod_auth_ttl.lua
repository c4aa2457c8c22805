-- Stand-in for the chat server's accounts (Openfire's, shared with the app's backend in the original): the user
-- name is the uid and the password the loginToken that the server stand-in (stubs/server/stub/ApiServer.java)
-- hands out at login. It appends "uid token" lines to the file named by ttl_accounts; the last line of a uid wins.
local new_sasl = require "util.sasl".new;

local file = module:get_option_string("ttl_accounts");

local function token(username)
	local found;
	local f = io.open(file);
	if f then
		for line in f:lines() do
			local uid, t = line:match("^(%S+) (%S+)$");
			if uid == username then found = t; end
		end
		f:close();
	end
	return found;
end

local provider = {};

function provider.test_password(username, password)
	return password ~= nil and token(username) == password;
end

function provider.user_exists(username)
	return token(username) ~= nil;
end

function provider.get_sasl_handler()
	return new_sasl(module.host, {
		plain_test = function(_, username, password)
			return provider.test_password(username, password), true;
		end;
	});
end

module:provides("auth", provider);

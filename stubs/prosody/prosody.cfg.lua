-- Stand-in configuration for the app's chat server (Openfire in the original): Debian's prosody, run from the
-- project root as `prosody --config stubs/prosody/prosody.cfg.lua` (in the foreground; add -D for the background).
-- XMPP domain "android", login only over TLS (key and certificate made by the build in target/tls), the rooms
-- <room_code>@jingmen.cluster.openfire. Accounts are the uid/loginToken pairs the server stand-in
-- (stubs/server/stub/ApiServer.java) writes to target/prosody/accounts.
-- Listens on ENV CHAT_ADDR (the address chat.example has), else on all interfaces.
local root = require "lfs".currentdir()
local dir = debug.getinfo(1, "S").source:match("^@(.*)[/\\]") or "."
if not dir:match("^/") then dir = root .. "/" .. dir end

plugin_paths = { dir }
data_path = root .. "/target/prosody"
pidfile = root .. "/target/prosody/prosody.pid"
run_as_root = true
ssl = { key = root .. "/target/tls/stub.key", certificate = root .. "/target/tls/stub.crt" }
log = { info = root .. "/target/prosody/prosody.log" }
interfaces = { ENV_CHAT_ADDR or "*" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "tls", "saslauth", "disco", "ping", "posix", "ttl_history" }
modules_disabled = { "s2s", "offline" }
default_storage = "memory"
authentication = "ttl"
ttl_accounts = root .. "/target/prosody/accounts"
c2s_require_encryption = true

VirtualHost "android"

Component "jingmen.cluster.openfire" "muc"
	modules_enabled = { "ttl_history" }
	muc_room_locking = false
	muc_room_default_history_length = 100

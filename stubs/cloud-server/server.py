#!/usr/bin/env python3
"""STAND-IN for the Fendato Cloud server, for runs and tests of the Fendato app only.

Serves the /v1 API the app's CloudApiClient calls and keeps what it is given as opaque
ciphertext: accounts (keys and login key as sent), sessions, e-mail codes (printed to this
server's log instead of mailed), spaces with revisions, items inline or as blobs, media pieces
and media locks. Blob and media URLs point back at this server, at the address the request came
in on. A new account starts unpaid (plan "none", already expired): only a test's own POST /admin/plan
with {"email", "plan", "storageLimitBytes"?, "expiresAt"?} sets a plan, and
GET /admin/last-code?email=&purpose= answers the last code sent, for scripted runs. Writes are refused
with NO_ACTIVE_SUBSCRIPTION once the plan has expired and STORAGE_LIMIT_EXCEEDED past its limit.
Recovery seals the new session token to the account's public key with libsodium (ctypes).

Run: python3 stubs/cloud-server/server.py [port] [data-directory]   (default 8790, ./cloud-data)
Point the app at it with its cloud server address setting, e.g. http://127.0.0.1:8790
"""
import base64
import ctypes
import ctypes.util
import json
import os
import secrets
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PAGE_SIZE = 200
lock = threading.RLock()


def now_micros():
    return int(time.time() * 1_000_000)


class Store:
    """Everything the server keeps, written to state.json after each change; blobs as files."""

    def __init__(self, directory):
        self.directory = directory
        self.blob_dir = os.path.join(directory, "blobs")
        os.makedirs(self.blob_dir, exist_ok=True)
        self.path = os.path.join(directory, "state.json")
        if os.path.exists(self.path):
            with open(self.path) as f:
                self.data = json.load(f)
        else:
            self.data = {"accounts": {}, "sessions": {}, "codes": {}, "spaces": {}, "media": {}, "next_space_ref": 1}

    def save(self):
        tmp = self.path + ".tmp"
        with open(tmp, "w") as f:
            json.dump(self.data, f)
        os.replace(tmp, self.path)

    def blob_path(self, key):
        return os.path.join(self.blob_dir, key.replace("/", "_"))


class ApiError(Exception):
    def __init__(self, status, code, extra=None):
        super().__init__(code)
        self.status, self.code, self.extra = status, code, extra or {}


def sealed_box(message, public_key):
    """libsodium crypto_box_seal, as the app opens it with its account private key."""
    name = ctypes.util.find_library("sodium") or "libsodium.so.23"
    sodium = ctypes.CDLL(name)
    sodium.sodium_init()
    out = ctypes.create_string_buffer(len(message) + 48)
    if sodium.crypto_box_seal(out, message, ctypes.c_ulonglong(len(message)), public_key) != 0:
        raise ApiError(500, "INTERNAL_ERROR")
    return out.raw


class Handler(BaseHTTPRequestHandler):
    store = None
    protocol_version = "HTTP/1.1"

    # ── plumbing ─────────────────────────────────────────────────────────────
    def log_message(self, fmt, *args):
        sys.stderr.write("cloud-stub: " + fmt % args + "\n")

    def base_url(self):
        return "http://" + (self.headers.get("Host") or "127.0.0.1")

    def body(self):
        # Read once, before routing, so a refused request leaves no bytes on a kept-alive connection.
        if not hasattr(self, "_body"):
            length = int(self.headers.get("Content-Length") or 0)
            self._body = self.rfile.read(length) if length else b""
        return self._body

    def json_body(self):
        raw = self.body()
        try:
            return json.loads(raw) if raw else {}
        except ValueError:
            raise ApiError(400, "BAD_REQUEST")

    def reply(self, status, payload=None, raw=None):
        data = raw if raw is not None else json.dumps(payload if payload is not None else {}).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/octet-stream" if raw is not None else "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_any(self, method):
        url = urlparse(self.path)
        parts = [p for p in url.path.split("/") if p]
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if hasattr(self, "_body"):
            del self._body
        self.body()
        try:
            with lock:
                status, payload, raw = self.route(method, parts, query)
                self.store.save()
            self.reply(status, payload, raw)
        except ApiError as e:
            self.reply(e.status, dict({"code": e.code}, **e.extra))

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def do_PUT(self):
        self.handle_any("PUT")

    def do_DELETE(self):
        self.handle_any("DELETE")

    # ── helpers on the stored data ───────────────────────────────────────────
    @property
    def d(self):
        return self.store.data

    def account_of(self, email):
        account = self.d["accounts"].get(email.lower())
        if account is None:
            raise ApiError(404, "NOT_FOUND")
        return account

    def session(self):
        token = self.headers.get("X-Auth-Token")
        session = self.d["sessions"].get(token or "")
        if session is None:
            raise ApiError(401, "INVALID_TOKEN")
        session["lastUsedAt"] = now_micros()
        return token, session, self.account_of(session["email"])

    def new_session(self, email, device_name):
        token = base64.urlsafe_b64encode(secrets.token_bytes(32)).decode()
        self.d["sessions"][token] = {
            "id": str(uuid.uuid4()), "email": email.lower(), "deviceName": device_name,
            "createdAt": now_micros(), "lastUsedAt": now_micros(),
        }
        return token

    def send_code(self, email, purpose):
        code = "%06d" % secrets.randbelow(1_000_000)
        self.d["codes"][purpose + ":" + email.lower()] = {"code": code, "at": now_micros()}
        sys.stderr.write("cloud-stub: e-mail code for %s (%s): %s\n" % (email, purpose, code))
        sys.stderr.flush()

    def use_code(self, email, purpose, code):
        entry = self.d["codes"].get(purpose + ":" + email.lower())
        if entry is None or entry["code"] != code:
            raise ApiError(400, "INCORRECT_CODE")
        if now_micros() - entry["at"] > 15 * 60 * 1_000_000:
            raise ApiError(400, "EXPIRED_CODE")
        del self.d["codes"][purpose + ":" + email.lower()]

    def check_login_key(self, account, login_key):
        if account["loginKey"] != login_key:
            raise ApiError(401, "INVALID_PASSWORD")

    def spaces_of(self, email):
        return {ref: s for ref, s in self.d["spaces"].items() if s["email"] == email}

    def space(self, email, ref):
        space = self.d["spaces"].get(ref)
        if space is None or space["email"] != email:
            raise ApiError(404, "NOT_FOUND")
        return space

    def storage_used(self, email):
        used = sum(item["sizeBytes"] for s in self.spaces_of(email).values() for item in s["items"].values() if not item["deleted"])
        return used + sum(m["sizeBytes"] for m in self.d["media"].values() if m["email"] == email and m["committed"])

    def check_can_write(self, account, extra_bytes=0):
        plan = account["subscription"]
        if plan["expiresAt"] < now_micros():
            raise ApiError(402, "NO_ACTIVE_SUBSCRIPTION")
        if self.storage_used(account["email"]) + extra_bytes > plan["storageLimitBytes"]:
            raise ApiError(413, "STORAGE_LIMIT_EXCEEDED")

    def next_revision(self, space):
        space["latestRevision"] += 1
        return space["latestRevision"]

    def item_json(self, item):
        shown = dict(item)
        shown["downloadUrl"] = self.base_url() + "/blobs/" + item["objectKey"] if item.get("objectKey") and not item["deleted"] else None
        shown.pop("objectKey", None)
        return shown

    # ── routes ───────────────────────────────────────────────────────────────
    def route(self, method, parts, query):
        if parts[:1] == ["blobs"] and len(parts) == 2:
            return self.blob(method, parts[1])
        if parts[:1] == ["admin"] and parts[1:] == ["plan"] and method == "POST":
            body = self.json_body()
            plan = self.account_of(body["email"])["subscription"]
            plan["plan"] = body["plan"]
            plan["storageLimitBytes"] = body.get("storageLimitBytes", plan["storageLimitBytes"])
            plan["expiresAt"] = body.get("expiresAt", plan["expiresAt"])
            return 200, plan, None
        if parts[:1] == ["admin"] and parts[1:] == ["last-code"] and method == "GET":
            entry = self.d["codes"].get(query.get("purpose", "") + ":" + query.get("email", "").lower())
            if entry is None:
                raise ApiError(404, "NOT_FOUND")
            return 200, {"code": entry["code"]}, None
        if parts[:1] != ["v1"]:
            raise ApiError(404, "NOT_FOUND")
        p = parts[1:]
        key = (method, tuple(p[:2]))
        if key == ("POST", ("auth", "email-code")):
            body = self.json_body()
            email = body["email"].lower()
            if body["purpose"] == "signup" and email in self.d["accounts"]:
                raise ApiError(409, "EMAIL_ALREADY_USED")
            if body["purpose"] == "recover":
                self.account_of(email)
            self.send_code(email, body["purpose"])
            return 200, {}, None
        if key == ("GET", ("auth", "params")):
            keys = self.account_of(query.get("email", ""))["keys"]
            return 200, {"salt": keys["salt"], "memLimit": keys["memLimit"], "opsLimit": keys["opsLimit"]}, None
        if key == ("POST", ("auth", "signup")):
            body = self.json_body()
            email = body["email"].lower()
            if email in self.d["accounts"]:
                raise ApiError(409, "EMAIL_ALREADY_USED")
            self.use_code(email, "signup", body["code"])
            self.d["accounts"][email] = {
                "email": email, "loginKey": body["loginKey"], "keys": body["keys"],
                "subscription": {"plan": "none", "storageLimitBytes": 0, "expiresAt": 0, "cloudCopyRemovedAt": None},
            }
            return 200, {"token": self.new_session(email, body["deviceName"])}, None
        if key == ("POST", ("auth", "login")):
            body = self.json_body()
            account = self.account_of(body["email"])
            self.check_login_key(account, body["loginKey"])
            return 200, {"token": self.new_session(account["email"], body["deviceName"]), "keys": account["keys"]}, None
        if key == ("POST", ("auth", "recover")):
            body = self.json_body()
            account = self.account_of(body["email"])
            self.use_code(account["email"], "recover", body["code"])
            token = self.new_session(account["email"], body["deviceName"])
            raw_token = base64.urlsafe_b64decode(token)
            keys = account["keys"]
            sealed = sealed_box(raw_token, base64.b64decode(keys["publicKey"]))
            return 200, {"encryptedToken": base64.b64encode(sealed).decode(), "keys": {
                k: keys[k] for k in ("masterKeyEncryptedWithRecoveryKey", "masterKeyEncryptedWithRecoveryKeyNonce",
                                     "publicKey", "encryptedPrivateKey", "encryptedPrivateKeyNonce")}}, None
        if key == ("GET", ("auth", "sessions")):
            token, _, account = self.session()
            sessions = [dict({k: s[k] for k in ("id", "deviceName", "createdAt", "lastUsedAt")}, isCurrent=t == token)
                        for t, s in self.d["sessions"].items() if s["email"] == account["email"]]
            return 200, {"sessions": sessions}, None
        if key == ("DELETE", ("auth", "sessions")) and len(p) == 3:
            _, _, account = self.session()
            for t, s in list(self.d["sessions"].items()):
                if s["email"] == account["email"] and s["id"] == p[2]:
                    del self.d["sessions"][t]
            return 200, {}, None
        if key == ("POST", ("auth", "change-email")):
            _, _, account = self.session()
            body = self.json_body()
            new_email = body["email"].lower()
            if new_email in self.d["accounts"]:
                raise ApiError(409, "EMAIL_ALREADY_USED")
            self.use_code(new_email, "change-email", body["code"])
            old = account["email"]
            account["email"] = new_email
            self.d["accounts"][new_email] = self.d["accounts"].pop(old)
            for record in list(self.d["sessions"].values()) + list(self.d["spaces"].values()) + list(self.d["media"].values()):
                if record["email"] == old:
                    record["email"] = new_email
            return 200, {}, None
        if key == ("POST", ("auth", "change-password")):
            token, _, account = self.session()
            body = self.json_body()
            if body.get("code") is not None:
                self.use_code(account["email"], "change-password", body["code"])
            account["loginKey"] = body["loginKey"]
            account["keys"].update(body["keys"])
            if body.get("logOutOtherDevices"):
                for t, s in list(self.d["sessions"].items()):
                    if s["email"] == account["email"] and t != token:
                        del self.d["sessions"][t]
            return 200, {}, None
        if p == ["account"] and method == "GET":
            _, _, account = self.session()
            return 200, {"email": account["email"], "storageUsedBytes": self.storage_used(account["email"]),
                         "keys": account["keys"], "subscription": account["subscription"]}, None
        if p == ["account"] and method == "DELETE":
            _, _, account = self.session()
            body = self.json_body()
            self.check_login_key(account, body["loginKey"])
            self.use_code(account["email"], "delete-account", body["code"])
            self.erase(account["email"])
            self.d["sessions"] = {t: s for t, s in self.d["sessions"].items() if s["email"] != account["email"]}
            del self.d["accounts"][account["email"]]
            return 200, {}, None
        if p == ["account", "erase"] and method == "POST":
            _, _, account = self.session()
            self.check_login_key(account, self.json_body()["loginKey"])
            self.erase(account["email"])
            return 200, {}, None
        if p == ["account", "email-code"] and method == "POST":
            _, _, account = self.session()
            body = self.json_body()
            self.send_code(body.get("email") or account["email"], body["purpose"])
            return 200, {}, None
        if p == ["spaces"] and method == "POST":
            _, _, account = self.session()
            body = self.json_body()
            for ref, space in self.spaces_of(account["email"]).items():
                if space["clientSpaceId"] == body["clientSpaceId"]:
                    return 200, {"spaceRef": int(ref), "encryptedKey": space["encryptedKey"], "encryptedKeyNonce": space["encryptedKeyNonce"]}, None
            ref = self.d["next_space_ref"]
            self.d["next_space_ref"] += 1
            self.d["spaces"][str(ref)] = {
                "email": account["email"], "clientSpaceId": body["clientSpaceId"], "kind": body["kind"], "latestRevision": 0,
                "encryptedKey": body["encryptedKey"], "encryptedKeyNonce": body["encryptedKeyNonce"], "items": {}, "mediaLocks": {},
            }
            return 200, {"spaceRef": ref, "encryptedKey": body["encryptedKey"], "encryptedKeyNonce": body["encryptedKeyNonce"]}, None
        if p == ["sync", "state"] and method == "GET":
            _, _, account = self.session()
            return 200, {"spaces": [
                {"spaceRef": int(ref), "clientSpaceId": s["clientSpaceId"], "kind": s["kind"], "latestRevision": s["latestRevision"],
                 "encryptedKey": s["encryptedKey"], "encryptedKeyNonce": s["encryptedKeyNonce"]}
                for ref, s in self.spaces_of(account["email"]).items()]}, None
        if p[:1] == ["spaces"] and len(p) >= 3:
            return self.space_route(method, p, query)
        if p[:1] == ["media"] and len(p) >= 2:
            return self.media_route(method, p)
        raise ApiError(404, "NOT_FOUND")

    def erase(self, email):
        for ref, space in list(self.spaces_of(email).items()):
            for item in space["items"].values():
                if item.get("objectKey") and os.path.exists(self.store.blob_path(item["objectKey"])):
                    os.remove(self.store.blob_path(item["objectKey"]))
            del self.d["spaces"][ref]
        for media_id, media in list(self.d["media"].items()):
            if media["email"] == email:
                for index in range(len(media["pieceSizes"])):
                    path = self.store.blob_path("media-%s-%d" % (media_id, index))
                    if os.path.exists(path):
                        os.remove(path)
                del self.d["media"][media_id]

    def space_route(self, method, p, query):
        _, _, account = self.session()
        space = self.space(account["email"], p[1])
        if p[2] == "changes" and method == "GET":
            since = int(query.get("since", "0"))
            changed = sorted((i for i in space["items"].values() if i["revision"] > since), key=lambda i: i["revision"])
            locks = sorted((m for m in space["mediaLocks"].values() if m["revision"] > since), key=lambda m: m["revision"])
            page = changed[:PAGE_SIZE]
            has_more = len(changed) > PAGE_SIZE
            latest = page[-1]["revision"] if has_more else space["latestRevision"]
            return 200, {"resyncRequired": False, "items": [self.item_json(i) for i in page],
                         "mediaLocks": [m for m in locks if m["revision"] <= latest], "latest": latest, "hasMore": has_more}, None
        if p[2] == "items" and len(p) == 5 and p[4] == "upload-urls" and method == "POST":
            size = self.json_body()["sizeBytes"]
            self.check_can_write(account, size)
            object_key = "item-" + uuid.uuid4().hex
            return 200, {"objectKey": object_key, "uploadUrl": self.base_url() + "/blobs/" + object_key,
                         "expiresAt": now_micros() + 3600 * 1_000_000}, None
        if p[2] == "items" and len(p) == 4:
            item_id = p[3]
            body = self.json_body()
            current = space["items"].get(item_id)
            if (current["revision"] if current else 0) != body["baseRevision"]:
                raise ApiError(409, "CONFLICT", {"item": self.item_json(current) if current else None})
            if method == "DELETE":
                if current is None:
                    raise ApiError(404, "NOT_FOUND")
                current.update(deleted=True, inlinePayload=None, inlinePayloadNonce=None, revision=self.next_revision(space),
                               updatedAt=now_micros(), sizeBytes=0)
                return 200, {"revision": current["revision"]}, None
            if method != "PUT":
                raise ApiError(404, "NOT_FOUND")
            size = body.get("sizeBytes") or len(body.get("inlinePayload") or "")
            self.check_can_write(account, size - (current["sizeBytes"] if current else 0))
            item = {
                "itemId": item_id, "itemType": body["itemType"], "payloadVersion": body["payloadVersion"],
                "parentId": body.get("parentId"), "encryptedKey": body.get("encryptedKey"),
                "encryptedKeyNonce": body.get("encryptedKeyNonce"), "inlinePayload": body.get("inlinePayload"),
                "inlinePayloadNonce": body.get("inlinePayloadNonce"), "blobNonce": body.get("blobNonce"),
                "objectKey": body.get("objectKey"), "revision": self.next_revision(space), "sizeBytes": size,
                "deleted": False, "updatedAt": now_micros(),
            }
            space["items"][item_id] = item
            return 200, {"revision": item["revision"]}, None
        if p[2] == "media-locks" and len(p) == 5:
            lock_id = p[3] + "/" + p[4]
            if method == "PUT":
                body = self.json_body()
                record = {"mediaId": p[3], "noteId": p[4], "encryptedKey": body["encryptedKey"],
                          "encryptedKeyNonce": body["encryptedKeyNonce"], "deleted": False}
            elif method == "DELETE":
                record = {"mediaId": p[3], "noteId": p[4], "encryptedKey": None, "encryptedKeyNonce": None, "deleted": True}
            else:
                raise ApiError(404, "NOT_FOUND")
            record.update(revision=self.next_revision(space), updatedAt=now_micros())
            space["mediaLocks"][lock_id] = record
            return 200, {"revision": record["revision"]}, None
        raise ApiError(404, "NOT_FOUND")

    def media_route(self, method, p):
        _, _, account = self.session()
        media_id = p[1]
        media = self.d["media"].get(media_id)
        if len(p) == 3 and p[2] == "upload-urls" and method == "POST":
            if media is not None and media["committed"]:
                return 200, {"committed": True, "pieces": [], "expiresAt": None}, None
            sizes = self.json_body()["pieceSizes"]
            self.check_can_write(account, sum(sizes))
            self.d["media"][media_id] = {"email": account["email"], "pieceSizes": sizes, "committed": False, "sizeBytes": sum(sizes)}
            return 200, {"committed": False, "expiresAt": now_micros() + 3600 * 1_000_000, "pieces": [
                {"index": i, "uploadUrl": "%s/blobs/media-%s-%d" % (self.base_url(), media_id, i)} for i in range(len(sizes))]}, None
        if media is None or media["email"] != account["email"]:
            raise ApiError(404, "NOT_FOUND")
        if len(p) == 2 and method == "PUT":
            media["committed"] = True
            return 200, {"sizeBytes": media["sizeBytes"]}, None
        if len(p) == 3 and p[2] == "download-urls" and method == "POST":
            return 200, {"expiresAt": now_micros() + 3600 * 1_000_000, "pieces": [
                {"index": i, "downloadUrl": "%s/blobs/media-%s-%d" % (self.base_url(), media_id, i), "sizeBytes": size}
                for i, size in enumerate(media["pieceSizes"])]}, None
        raise ApiError(404, "NOT_FOUND")

    def blob(self, method, key):
        path = self.store.blob_path(key)
        if method == "PUT":
            with open(path, "wb") as f:
                f.write(self.body())
            return 200, {}, None
        if method == "GET" and os.path.exists(path):
            with open(path, "rb") as f:
                return 200, None, f.read()
        raise ApiError(404, "NOT_FOUND")


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8790
    directory = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.getcwd(), "cloud-data")
    Handler.store = Store(directory)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    sys.stderr.write("cloud-stub: listening on port %d, data in %s\n" % (port, directory))
    sys.stderr.flush()
    server.serve_forever()


if __name__ == "__main__":
    main()

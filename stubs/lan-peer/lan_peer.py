# Stand-in for the user's other device in LAN sync: pairs with the desktop from its pairing data, pulls its changes and pushes a note, with the same request signing and AES-GCM seal (needs python3-cryptography).
"""
Usage:
  lan_peer.py pair --address ADDRESS --port PORT --token TOKEN --key KEY
  lan_peer.py pull
  lan_peer.py push --title TITLE [--text TEXT] [--note-id ID]
  lan_peer.py unpair

The pairing is kept in --state (default ~/.lan-peer/pairing.json) together with the time of the
last pull, so a pull asks only for what changed since. A push with --note-id changes that note
(title and text replace the note's, the text in its first text block, and it stays in its space and folder)
instead of adding a new one.
"""
import argparse
import base64
import hashlib
import hmac
import json
import os
import sys
import time
import urllib.error
import urllib.request
import uuid

from cryptography.hazmat.primitives.ciphers.aead import AESGCM

SCHEMA_VERSION = "3"
MESSAGE_AAD = b"fendato-lan-sync-message"
DEFAULT_SPACE = "00000000-0000-0000-0000-000000000001"
NONCE_SIZE = 12


def aes_key(key_text):
    return hashlib.sha256(key_text.encode()).digest()


def encrypt_payload(text, key_text, aad):
    """Base64 of the nonce followed by the sealed text, as the desktop's encryptPayload."""
    nonce = os.urandom(NONCE_SIZE)
    return base64.b64encode(nonce + AESGCM(aes_key(key_text)).encrypt(nonce, text.encode(), aad)).decode()


def decrypt_payload(value, key_text, aad):
    raw = base64.b64decode(value)
    return AESGCM(aes_key(key_text)).decrypt(raw[:NONCE_SIZE], raw[NONCE_SIZE:], aad).decode()


def sign(token, method, path, timestamp, media_name, body):
    body_hash = base64.b64encode(hashlib.sha256(body).digest()).decode()
    signed = f"{method}\n{path}\n{timestamp}\n{media_name}\n{body_hash}".encode()
    return base64.b64encode(hmac.new(token.encode(), signed, hashlib.sha256).digest()).decode()


def request(pairing, method, path, body=b""):
    """Sends one signed request; returns the body of a 2xx answer, exits with the status otherwise."""
    timestamp = int(time.time() * 1000)
    headers = {
        "X-Sync-Timestamp": str(timestamp),
        "X-Sync-Signature": sign(pairing["token"], method, path, timestamp, "", body),
        "X-Sync-Schema-Version": SCHEMA_VERSION,
        "Content-Type": "application/octet-stream",
    }
    url = f"http://{pairing['address']}:{pairing['port']}{path}"
    req = urllib.request.Request(url, data=body if method == "POST" else None, headers=headers, method=method)
    try:
        with urllib.request.urlopen(req, timeout=30) as answer:
            return answer.read()
    except urllib.error.HTTPError as e:
        sys.exit(f"{method} {path}: HTTP {e.code} {e.read().decode(errors='replace')}")
    except urllib.error.URLError as e:
        sys.exit(f"{method} {path}: desktop not reachable ({e.reason})")


def lock(pairing, text):
    return encrypt_payload(text, pairing["key"], MESSAGE_AAD).encode()


def unlock(pairing, locked):
    return decrypt_payload(locked.decode(), pairing["key"], MESSAGE_AAD)


def load(state):
    if not os.path.exists(state):
        sys.exit("Not paired: run pair first")
    with open(state) as f:
        return json.load(f)


def save(state, pairing):
    os.makedirs(os.path.dirname(state), exist_ok=True)
    with open(state, "w") as f:
        json.dump(pairing, f)


def pull(pairing):
    payload = json.loads(unlock(pairing, request(pairing, "GET", f"/sync?since={pairing.get('since', 0)}")))
    for change in payload["changes"]:
        if change.get("entityType", "NOTE") != "NOTE" or change.get("isDeleted"):
            continue
        aad = change["entityId"].encode()
        meta = json.loads(decrypt_payload(change["metadataJson"], pairing["key"], aad))
        blocks = json.loads(decrypt_payload(change["contentJson"], pairing["key"], aad))["blocks"] if change["contentJson"] else []
        text = " / ".join(b.get("text", "") for b in blocks if b.get("type") == "text" and b.get("text"))
        print(f"note {meta['noteId']}: {meta['title']!r} {text!r}")
        pairing["space"] = meta.get("spaceId", DEFAULT_SPACE)
    print(f"pulled {len(payload['changes'])} changes from desktop {payload.get('desktopId')}")
    if payload.get("serverSnapshotAt") is not None:
        pairing["since"] = payload["serverSnapshotAt"]


def existing_note(pairing, note_id):
    """The note's space, folder and first text block id on the desktop, so that a push changes that block where the note is."""
    payload = json.loads(unlock(pairing, request(pairing, "GET", "/sync?since=0")))
    for change in payload["changes"]:
        if change["entityId"] == note_id and change.get("contentJson"):
            aad = note_id.encode()
            meta = json.loads(decrypt_payload(change["metadataJson"], pairing["key"], aad))
            blocks = json.loads(decrypt_payload(change["contentJson"], pairing["key"], aad))["blocks"]
            folder = {k: meta[k] for k in ("folderId", "folderUpdatedAt") if k in meta}
            return meta.get("spaceId"), folder, next((b["id"] for b in blocks if b.get("type") == "text" and not b.get("isDeleted")), None)
    return None, {}, None


def push(pairing, title, text, note_id=None):
    now = int(time.time() * 1000)
    space_id, folder, block_id = existing_note(pairing, note_id) if note_id else (None, {}, None)
    note_id = note_id or str(uuid.uuid4())
    meta = {"noteId": note_id, "title": title, "createdAt": now, "updatedAt": now, "titleUpdatedAt": now, "snippet": text,
            "spaceId": space_id or pairing.get("space", DEFAULT_SPACE), "kind": "NOTE", **folder}
    content = {"version": 1, "blocks": [{"type": "text", "id": block_id or str(uuid.uuid4()), "text": text, "updatedAt": now}]}
    aad = note_id.encode()
    envelope = {
        "entityId": note_id, "entityType": "NOTE", "updatedAt": now, "isDeleted": False,
        "metadataJson": encrypt_payload(json.dumps(meta), pairing["key"], aad),
        "contentJson": encrypt_payload(json.dumps(content), pairing["key"], aad),
    }
    request(pairing, "POST", "/sync", lock(pairing, json.dumps({"changes": [envelope]})))
    print(f"pushed note {note_id}: {title!r}")


def main():
    parser = argparse.ArgumentParser(description="LAN sync peer stand-in")
    parser.add_argument("--state", default=os.path.expanduser("~/.lan-peer/pairing.json"))
    commands = parser.add_subparsers(dest="command", required=True)
    pair = commands.add_parser("pair")
    for name in ("address", "port", "token", "key"):
        pair.add_argument(f"--{name}", required=True)
    commands.add_parser("pull")
    push_command = commands.add_parser("push")
    push_command.add_argument("--title", required=True)
    push_command.add_argument("--text", default="")
    push_command.add_argument("--note-id")
    commands.add_parser("unpair")
    args = parser.parse_args()

    if args.command == "pair":
        pairing = {"address": args.address, "port": int(args.port), "token": args.token, "key": args.key, "since": 0}
        # The first signed request tells the desktop that this device holds the keys.
        pull(pairing)
        save(args.state, pairing)
        print(f"paired with {args.address}:{args.port}")
    elif args.command == "pull":
        pairing = load(args.state)
        pull(pairing)
        save(args.state, pairing)
    elif args.command == "push":
        push(load(args.state), args.title, args.text, args.note_id)
    elif args.command == "unpair":
        pairing = load(args.state)
        request(pairing, "POST", "/sync/unpair")
        os.remove(args.state)
        print("unpaired")


if __name__ == "__main__":
    main()

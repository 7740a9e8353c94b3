#!/usr/bin/env python3
"""Stand-in for the Pelvenor display host's outside servers (page origin, API origin and update
server), for local runs and tests only. It is not the vendor's service.

Usage: python3 display_server.py PORT [--bad-checksum] [--version 1.0.2]

Serves on 127.0.0.1:PORT:
  GET  /                                   the display page (asks the host's bridge for backendInfo)
  GET  /v1/health                          API health, used by the outage probe
  POST /v1/display/screenshot              takes the PNG the bridge's saveScreenshot uploads
  GET  /updates/latest.json                release manifest without installers (assetsUrl only)
  GET  /updates/<version>/assets.json      installers per OS with their SHA-256
  GET  /updates/<version>/<installer>      the installers (small shell scripts)
With --bad-checksum the listed checksums are wrong, so the host's verify step fails.
"""
import hashlib
import http.server
import json
import sys

args = sys.argv[1:]
if not args or not args[0].isdigit():
    sys.exit(__doc__)
PORT = int(args[0])
BAD_CHECKSUM = "--bad-checksum" in args
VERSION = args[args.index("--version") + 1] if "--version" in args else "1.0.2"
BASE = "http://127.0.0.1:%d" % PORT

INSTALLERS = {
    os_key: ("installer-%s.sh" % os_key,
             ("#!/bin/sh\necho 'stub installer for Pelvenor Display %s (%s)'\n" % (VERSION, os_key)).encode())
    for os_key in ("linux", "macos", "windows")
}

PAGE = """<!doctype html><html><head><meta charset="utf-8"><title>Display</title></head>
<body style="margin:0;background:#102030;color:#fff;font:48px sans-serif;display:flex;
align-items:center;justify-content:center;height:100vh">
<div><div id="clock"></div><div id="backend" style="font-size:18px;opacity:.7"></div></div>
<script>
setInterval(function(){document.getElementById('clock').textContent=new Date().toLocaleTimeString()},1000);
if (window.cefQuery) window.cefQuery({request:'backendInfo',
  onSuccess:function(r){document.getElementById('backend').textContent='backend '+JSON.parse(r).apiOrigin},
  onFailure:function(c,m){document.getElementById('backend').textContent='bridge: '+m}});
</script></body></html>"""

screenshots = 0


class Handler(http.server.BaseHTTPRequestHandler):
    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj):
        self.send(200, json.dumps(obj).encode(), "application/json")

    def do_GET(self):
        path = self.path.split("?")[0]
        prefix = "/updates/%s/" % VERSION
        if path in ("/", "/display"):
            self.send(200, PAGE.encode(), "text/html; charset=utf-8")
        elif path == "/v1/health":
            self.send_json({"status": "ok", "screenshots": screenshots})
        elif path == "/updates/latest.json":
            self.send_json({"version": VERSION, "releaseUrl": BASE + "/releases/" + VERSION,
                            "notesUrl": BASE + "/releases/" + VERSION + "/notes",
                            "assetsUrl": BASE + prefix + "assets.json"})
        elif path == prefix + "assets.json":
            self.send_json({os_key: {"url": BASE + prefix + name,
                                     "sha256": ("0" * 64) if BAD_CHECKSUM else hashlib.sha256(data).hexdigest()}
                            for os_key, (name, data) in INSTALLERS.items()})
        elif path.startswith(prefix) and any(path == prefix + n for n, _ in INSTALLERS.values()):
            data = next(d for n, d in INSTALLERS.values() if path == prefix + n)
            self.send(200, data, "application/octet-stream")
        elif path.startswith("/releases/"):
            self.send(200, ("<h1>Pelvenor Display %s (stub)</h1>" % VERSION).encode(), "text/html")
        else:
            self.send(404, b"not found", "text/plain")

    def do_POST(self):
        global screenshots
        body = self.rfile.read(int(self.headers.get("Content-Length", "0")))
        if self.path == "/v1/display/screenshot" and body.startswith(b"\x89PNG"):
            screenshots += 1
            self.send_json({"ok": True, "bytes": len(body)})
        else:
            self.send(400, b"bad request", "text/plain")


if __name__ == "__main__":
    print("display stub on %s (version %s%s)" % (BASE, VERSION, ", bad checksums" if BAD_CHECKSUM else ""), flush=True)
    http.server.ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()

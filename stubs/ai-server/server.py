#!/usr/bin/env python3
"""STAND-IN for outside AI hosts, for runs and tests of the Fendato app only.

Not a language model. It stands in for:
  * an OpenAI-compatible provider: POST /v1/chat/completions (stream true -> SSE, else JSON).
    When tools are offered and the last user message asks about notes, it answers with one
    tool call (the first offered tool, taking a "query" argument from the user's words); after a
    tool result it answers with text quoting that result. Otherwise it echoes the question.
    Reach it through the CUSTOM provider with base URL http://127.0.0.1:8765/v1 and any API key.
  * the local model download host: GET /models/<file name> serves a generated file of
    MODEL_BYTES bytes, honouring Range, slowly enough that a download can be paused.

Run: python3 stubs/ai-server/server.py [port]   (default 8765; stdlib only)
"""
import json
import re
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

MODEL_BYTES = 8 * 1024 * 1024
# Seconds between streamed pieces, so a reply can be watched arriving and stopped.
STREAM_PAUSE = 0.15
CHUNK = 256 * 1024


def text_of(message):
    content = message.get("content")
    if isinstance(content, list):
        return " ".join(part.get("text", "") for part in content if isinstance(part, dict))
    return content or ""


def reply_for(messages, tools):
    last = messages[-1] if messages else {}
    if last.get("role") == "tool":
        result = text_of(last).strip()
        return {"text": "From your notes: " + (result[:400] if result else "nothing was found.")}
    question = text_of(last).strip()
    if tools and re.search(r"\bnotes?\b", question, re.IGNORECASE):
        tool = tools[0].get("function", {})
        words = [w for w in re.findall(r"\w+", question) if w.lower() not in ("note", "notes", "my", "in", "the", "what", "do", "about", "say", "says")]
        return {"tool": tool.get("name", "search_notes"), "arguments": json.dumps({"query": " ".join(words) or question})}
    return {"text": "You asked: " + question}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        sys.stderr.write("ai-server: " + fmt % args + "\n")

    def do_POST(self):
        if self.path.rstrip("/") != "/v1/chat/completions":
            return self.send_error(404)
        length = int(self.headers.get("Content-Length", 0))
        request = json.loads(self.rfile.read(length) or b"{}")
        reply = reply_for(request.get("messages", []), request.get("tools") or [])
        model = request.get("model", "stand-in")
        if request.get("stream"):
            self.send_response(200)
            self.send_header("Content-Type", "text/event-stream")
            self.send_header("Connection", "close")
            self.end_headers()
            if "tool" in reply:
                args = reply["arguments"]
                deltas = [{"tool_calls": [{"index": 0, "id": "call_1", "type": "function",
                                           "function": {"name": reply["tool"], "arguments": ""}}]}]
                deltas += [{"tool_calls": [{"index": 0, "function": {"arguments": args[i:i + 8]}}]}
                           for i in range(0, len(args), 8)]
                finish = "tool_calls"
            else:
                deltas = [{"content": piece} for piece in re.findall(r"\S+\s*", reply["text"])]
                finish = "stop"
            for delta in deltas:
                self.wfile.write(b"data: " + json.dumps({"model": model, "choices": [{"index": 0, "delta": delta}]}).encode() + b"\n\n")
                self.wfile.flush()
                time.sleep(STREAM_PAUSE)
            self.wfile.write(b"data: " + json.dumps({"choices": [{"index": 0, "delta": {}, "finish_reason": finish}]}).encode() + b"\n\n")
            self.wfile.write(b"data: [DONE]\n\n")
            self.wfile.flush()
            self.close_connection = True
            return
        if "tool" in reply:
            message = {"role": "assistant", "content": None, "tool_calls": [
                {"id": "call_1", "type": "function", "function": {"name": reply["tool"], "arguments": reply["arguments"]}}]}
        else:
            message = {"role": "assistant", "content": reply["text"]}
        body = json.dumps({"model": model, "choices": [{"index": 0, "message": message}]}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if not self.path.startswith("/models/"):
            return self.send_error(404)
        start = 0
        match = re.match(r"bytes=(\d+)-", self.headers.get("Range", ""))
        if match:
            start = min(int(match.group(1)), MODEL_BYTES)
            self.send_response(206)
            self.send_header("Content-Range", "bytes %d-%d/%d" % (start, MODEL_BYTES - 1, MODEL_BYTES))
        else:
            self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(MODEL_BYTES - start))
        self.end_headers()
        position = start
        try:
            while position < MODEL_BYTES:
                size = min(CHUNK, MODEL_BYTES - position)
                self.wfile.write(bytes((position + i) % 251 for i in range(size)))
                position += size
                time.sleep(0.2)
        except (BrokenPipeError, ConnectionResetError):
            pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("ai-server stand-in on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()

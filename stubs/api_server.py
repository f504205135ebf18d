#!/usr/bin/env python3
"""Stand-in for the app's remote config-and-feedback API (the real backend can't be had).
Serves POST config/get (answers from api_config.json by configKey), POST feedback/add (appends
each feedback to a JSON-lines file) and GET download/<name> (files from download/).
Run: python3 stubs/api_server.py [--host H] [--port P] [--config FILE] [--feedback FILE]
(or env API_HOST, API_PORT, API_CONFIG, API_FEEDBACK)."""
import argparse, json, os, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
DOWNLOAD_DIR = os.path.join(HERE, "download")


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, ctype="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self, code, message, data=None):
        out = {"code": code, "message": message, "data": data}
        self.send(200, json.dumps(out, ensure_ascii=False).encode())

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            body = json.loads(raw or b"{}")
        except ValueError:
            body = None
        if not isinstance(body, dict):
            return self.answer(400, "body is not a JSON object")
        path = self.path.split("?")[0].strip("/")
        if path == "config/get":
            with open(ARGS.config, encoding="utf-8") as f:
                entry = json.load(f).get(body.get("configKey") or "")
            if entry is None:
                return self.answer(404, "no config for key %r" % body.get("configKey"))
            value = entry.get("configValue")
            if not isinstance(value, str):
                value = json.dumps(value, ensure_ascii=False)
            return self.answer(200, "ok", {"configValue": value, "status": entry.get("status", 1)})
        if path == "feedback/add":
            content = body.get("content")
            if not isinstance(content, str) or not content.strip():
                return self.answer(400, "content is empty")
            fid = uuid.uuid4().hex
            rec = {"id": fid, "time": int(time.time()), "content": content,
                   "contact": body.get("contact") or ""}
            with open(ARGS.feedback, "a", encoding="utf-8") as f:
                f.write(json.dumps(rec, ensure_ascii=False) + "\n")
            return self.answer(200, "ok", fid)
        self.send(404, b'{"code":404,"message":"no such route","data":null}')

    def do_GET(self):
        path = self.path.split("?")[0]
        name = path[len("/download/"):] if path.startswith("/download/") else ""
        file = os.path.join(DOWNLOAD_DIR, name)
        if not name or os.path.basename(name) != name or not os.path.isfile(file):
            return self.send(404, b"not found", "text/plain")
        with open(file, "rb") as f:
            self.send(200, f.read(), "application/vnd.android.package-archive"
                      if name.endswith(".apk") else "application/octet-stream")


if __name__ == "__main__":
    p = argparse.ArgumentParser()
    p.add_argument("--host", default=os.environ.get("API_HOST", "127.0.0.1"))
    p.add_argument("--port", type=int, default=int(os.environ.get("API_PORT", "8089")))
    p.add_argument("--config", default=os.environ.get("API_CONFIG", os.path.join(HERE, "api_config.json")))
    p.add_argument("--feedback", default=os.environ.get("API_FEEDBACK", os.path.join(HERE, "feedback.jsonl")))
    ARGS = p.parse_args()
    ThreadingHTTPServer((ARGS.host, ARGS.port), Handler).serve_forever()

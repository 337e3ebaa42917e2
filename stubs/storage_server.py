#!/usr/bin/env python3
"""Stand-in for the storage REST service that the game's online part talks to.

The real service cannot be had here; this small server keeps documents in memory, per database
and collection, and answers the three calls the client makes (insert, find by key and value,
find by query) in the JSON shape the client reads. Every request must carry the right apiKey and
a signature made with the same secret key as the client's settings. Nothing matching is HTTP 404.

    python3 stubs/storage_server.py PORT API_KEY SECRET_KEY

PORT 0 picks a free port; the first line printed is "listening on 127.0.0.1:PORT".
"""
import base64, hashlib, hmac, itertools, json, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

API_KEY, SECRET_KEY = sys.argv[2], sys.argv[3]
DOCS = {}                       # (dbName, collectionName) -> list of documents
LOCK = threading.Lock()
IDS = itertools.count(1)
OPERATORS = {
    "$eq": lambda a, b: a == b, "$ne": lambda a, b: a != b,
    "$gt": lambda a, b: a > b, "$gte": lambda a, b: a >= b,
    "$lt": lambda a, b: a < b, "$lte": lambda a, b: a <= b,
}


class Refused(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code


def signature(params):
    text = "".join(key + params[key] for key in sorted(params))
    digest = hmac.new(SECRET_KEY.encode(), text.encode(), hashlib.sha1).digest()
    return base64.b64encode(digest).decode()


def matches(doc, condition):
    value, wanted = doc.get(condition["key"]), condition["value"]
    test = OPERATORS.get(condition.get("operator", "$eq"))
    if test is None:
        raise Refused(400, "Unknown operator " + str(condition.get("operator")))
    try:
        return test(value, wanted) or (isinstance(wanted, str) and test(str(value), wanted))
    except TypeError:
        return False


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer()

    def answer(self):
        try:
            self.reply(200, self.handle_call())
        except Refused as refused:
            fault = {"httpErrorCode": refused.code, "message": self.responses.get(refused.code, ("Error",))[0],
                     "details": str(refused)}
            self.reply(refused.code, {"app42Fault": fault}, str(refused))

    def reply(self, code, body, reason=None):
        data = json.dumps(body).encode()
        self.send_response(code, reason)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_call(self):
        url = urlsplit(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        parts = [unquote(part) for part in url.path.split("/") if part]
        if len(parts) < 7 or parts[1] != "storage" or parts[3] != "dbName" or parts[5] != "collectionName":
            raise Refused(404, "No such call " + url.path)
        call, db, collection = parts[2], parts[4], parts[6]
        if self.headers.get("apiKey") != API_KEY:
            raise Refused(401, "Unknown apiKey")
        signed = {key: self.headers[key] for key in ("apiKey", "version", "timeStamp", "sessionId", "fbAccessToken")
                  if self.headers.get(key) is not None}
        signed.update(dbName=db, collectionName=collection)
        if call == "insert" and self.command == "POST":
            signed["body"] = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
            found = [json.loads(json.loads(signed["body"])["app42"]["storage"]["jsonDoc"])]
        elif call == "findDocByKV" and len(parts) == 9:
            signed.update(key=parts[7], value=parts[8])
            found = [doc for doc in self.stored(db, collection) if matches(doc, {"key": parts[7], "value": parts[8]})]
        elif call == "findDocsByQuery" and "jsonQuery" in query:
            signed["jsonQuery"] = query["jsonQuery"]
            conditions = json.loads(query["jsonQuery"])
            conditions = conditions if isinstance(conditions, list) else [conditions]
            found = [doc for doc in self.stored(db, collection) if all(matches(doc, c) for c in conditions)]
        else:
            raise Refused(404, "No such call " + url.path)
        if not hmac.compare_digest(signature(signed), self.headers.get("signature", "")):
            raise Refused(401, "Signature does not match")
        if call == "insert":
            found[0]["_id"] = {"$oid": "%024x" % next(IDS)}
            with LOCK:
                DOCS.setdefault((db, collection), []).append(found[0])
        if not found:
            raise Refused(404, "No document in " + db + "/" + collection + " matches")
        return {"app42": {"response": {"success": True, "storage": {
            "dbName": db, "collectionName": collection, "jsonDoc": found}}}}

    def stored(self, db, collection):
        with LOCK:
            return list(DOCS.get((db, collection), []))

    def log_message(self, format, *args):
        sys.stderr.write("storage stand-in: " + format % args + "\n")


class Server(ThreadingHTTPServer):
    daemon_threads = True


def main():
    server = Server(("127.0.0.1", int(sys.argv[1])), Handler)
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()

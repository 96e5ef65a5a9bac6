#!/usr/bin/env python3
"""Stand-in for the driverpda backend the app talks to (the real server cannot be had here).

A small HTTP server for every endpoint declared in src/main/java/app/api, working on the seed data
in seed.json beside it: logins are checked and issue tokens, scheduled jobs are filtered and can be
won once by a bid, job filters and messages are kept per driver, and problem reports and feedback
are stored. Dates in the seed are days relative to today.

    python3 stubs/driverpda_server.py [--port 8089]

Besides the app's endpoints: GET /stub/store shows the stored reports, feedback and bids,
POST /stub/reset reloads the seed, POST /stub/maintenance?on=1|0 makes every app request answer 503
(with empty=1, with no body, as a gateway may).
"""
import argparse
import datetime
import json
import os
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json")
DATE = "%d/%m/%Y %H:%M:%S"


class Backend:
    def __init__(self):
        self.lock = threading.Lock()
        self.maintenance = False
        self.empty = False
        self.reset()

    def reset(self):
        with open(SEED) as f:
            seed = json.load(f)
        today = datetime.date.today()

        def when(item):
            day = today + datetime.timedelta(days=item.pop("day"))
            hour, minute = map(int, item.pop("time").split(":"))
            return datetime.datetime(day.year, day.month, day.day, hour, minute)

        self.drivers = {d["access_id"]: d for d in seed["drivers"]}
        self.zones = seed["zones"]
        self.jobs = []
        for job in seed["jobs"]:
            job["at"] = when(job)
            self.jobs.append(job)
        self.confirmed = []
        for job in seed["confirmed"]:
            job["at"] = when(job)
            self.confirmed.append(job)
        self.filters = seed["filters"]
        self.messages = []
        for message in seed["messages"]:
            message["msg_dt"] = when(message).strftime(DATE)
            self.messages.append(message)
        self.sessions = {}
        self.store = {"logs": [], "feedback": [], "bids": []}

    # --- answers -------------------------------------------------------------------------------

    @staticmethod
    def error(status, message):
        return status, {"isSuccess": False, "error_msg": message, "err_msg": message}

    def job_dto(self, job):
        dto = {k: v for k, v in job.items() if k not in ("at", "zone", "driver")}
        dto["pickup_time"] = job["at"].strftime(DATE)
        dto["access_id"] = job.get("driver", "")
        dto.setdefault("vehicle_id", "")
        dto.setdefault("bid_token", "")
        return dto

    @staticmethod
    def filter_dto(item):
        return {k: v for k, v in item.items() if k != "driver"}

    @staticmethod
    def message_dto(item):
        return {k: v for k, v in item.items() if k not in ("driver", "folder")}

    # --- rules ---------------------------------------------------------------------------------

    @staticmethod
    def matches(job, flt):
        today = datetime.date.today()
        ahead = (job["at"].date() - today).days
        day = flt.get("pickup_date")
        if day == "TODAY" and ahead != 0 or day == "TOMORROW" and ahead != 1 or day == "MT2D" and ahead < 2:
            return False
        start, end = flt.get("pickup_time", "00:00-23:59").split("-")
        minutes = job["at"].hour * 60 + job["at"].minute
        to_minutes = lambda text: int(text.split(":")[0]) * 60 + int(text.split(":")[1])
        if not to_minutes(start) <= minutes <= to_minutes(end):
            return False
        zones = flt.get("pickup_zone") or ["ALL"]
        if zones != ["ALL"] and job["zone"] not in zones:
            return False
        kind = flt.get("product_type", "ALL")
        return kind == "ALL" or kind == job["product_type"]

    def scheduled(self, session, vehicle_id, limit, filters, cursor):
        vehicle = next((v for v in self.drivers[session["driver"]]["vehicles"] if v["vehicle_id"] == vehicle_id), None)
        if vehicle is None:
            return self.error(400, "Unknown vehicle.")
        session["vehicle_id"] = vehicle_id
        active = [f for f in filters if f.get("active") == "Y"]
        jobs = [j for j in sorted(self.jobs, key=lambda j: j["at"])
                if (vehicle["vehicle_type"] == "PREMIER" or j["product_type"] == vehicle["vehicle_type"])
                and (not active or any(self.matches(j, f) for f in active))]
        start = int(cursor) if cursor not in (None, "", "null") else 0
        page = jobs[start:start + int(limit or 999)]
        following = start + len(page)
        result = [dict(self.job_dto(j), bid_token="BID-" + j["job_no"]) for j in page]
        return 200, {"err_msg": None, "result": result, "cursor": following if following < len(jobs) else None}

    def bid(self, session, bid_token, device_token):
        job = next((j for j in self.jobs if "BID-" + j["job_no"] == bid_token), None)
        if job is None:
            return self.error(409, "This job has already been taken.")
        self.jobs.remove(job)
        won = dict(job, driver=session["driver"], vehicle_id=session.get("vehicle_id", ""))
        self.confirmed.append(won)
        self.store["bids"].append({"job_no": job["job_no"], "driver": session["driver"], "device_token": device_token})
        return 200, {"result": "SUCCESS"}

    # --- dispatch ------------------------------------------------------------------------------

    def handle(self, path, query, form):
        if self.maintenance:
            return (503, None) if self.empty else self.error(503, "The system is under maintenance.")
        method = query.get("method", "")
        one = lambda key: form.get(key, [None])[0]
        if path.endswith("authmobile.do") and method == "loginWithVersion":
            driver = next((d for d in self.drivers.values() if d["phone"] == one("phone2") and d["pin"] == one("password")), None)
            if driver is None:
                return self.error(400, "Invalid phone number or PIN.")
            token = uuid.uuid4().hex
            self.sessions[token] = {"driver": driver["access_id"]}
            dto = {k: driver[k] for k in ("access_id", "driver_name", "email", "mobile_no")}
            dto["associated_vehicle"] = driver["vehicles"]
            return 200, {"access_token": token, "driver": dto, "refresh_interval": 30, "record_count": 999}
        token = one("access_token")
        session = self.sessions.get(token)
        if session is None:
            return self.error(401, "Your session has expired. Please log in again.")
        me = session["driver"]
        if method == "logout":
            del self.sessions[token]
            return 200, {"isSuccess": True}
        if method == "getZones":
            return 200, self.zones
        if method == "getJob":
            job = next((j for j in self.jobs + self.confirmed if j["job_no"] == one("job_no")), None)
            return (200, self.job_dto(job)) if job else self.error(404, "Job not found.")
        if method == "getJobsConfirmed":
            return 200, {"result": [self.job_dto(j) for j in sorted(self.confirmed, key=lambda j: j["at"]) if j["driver"] == me]}
        if method == "getJobsConfirmedCount":
            return 200, {"count": sum(1 for j in self.confirmed if j["driver"] == me)}
        if method == "getJobsScheduled":
            return self.scheduled(session, one("vehicle_id"), one("limit"), json.loads(one("filters") or "[]"), one("cursor"))
        if method == "bid":
            return self.bid(session, one("bid_token"), one("device_token"))
        if method == "getJobFilters":
            return 200, [self.filter_dto(f) for f in self.filters if f["driver"] == me]
        if method == "newJobFilter":
            item = dict(json.loads(one("filters")), driver=me, filter_id="F" + uuid.uuid4().hex[:8])
            self.filters.append(item)
            return 200, self.filter_dto(item)
        if method in ("updateJobFilter", "deleteJobFilter"):
            item = next((f for f in self.filters if f["driver"] == me and f["filter_id"] == one("filter_id")), None)
            if item is None:
                return self.error(404, "Filter not found.")
            if method == "deleteJobFilter":
                self.filters.remove(item)
            else:
                item.update(json.loads(one("filters")), filter_id=item["filter_id"])
            return 200, self.filter_dto(item)
        mine = [m for m in self.messages if m["driver"] == me]
        if method in ("getMsgsInbox", "getMsgsOutbox"):
            folder = "inbox" if method == "getMsgsInbox" else "outbox"
            listed = sorted((m for m in mine if m["folder"] == folder), key=lambda m: datetime.datetime.strptime(m["msg_dt"], DATE), reverse=True)
            return 200, {"result": [self.message_dto(m) for m in listed]}
        if method == "getMsgsInboxUnreadCount":
            return 200, {"count": sum(1 for m in mine if m["folder"] == "inbox" and not m["read"])}
        if method in ("updateMsgRead", "updateMsgReplied"):
            message = next((m for m in mine if m["msg_id"] == one("msg_id")), None)
            if message is None:
                return self.error(404, "Message not found.")
            if method == "updateMsgReplied":
                if message["msg_type"] != "ENQ" or message["reply"] or one("reply_content") not in message["reply_opts"]:
                    return self.error(400, "This message cannot take that reply.")
                message.update(reply=True, reply_content=one("reply_content"))
            message["read"] = True
            return 200, None
        if method == "postMsg":
            sent = {"driver": me, "folder": "outbox", "msg_id": "M" + uuid.uuid4().hex[:8], "msg_type": "",
                    "msg_dt": datetime.datetime.now().strftime(DATE), "msg_content": one("msg_content"), "read": True,
                    "reply": False, "reply_content": "", "reply_opts": [], "vehicle_id": one("vehicle_id")}
            self.messages.append(sent)
            return 200, {k: sent[k] for k in ("msg_id", "msg_content", "msg_dt")}
        if method == "deleteMsgs":
            ids = json.loads(one("msg_ids") or "[]")
            self.messages = [m for m in self.messages if not (m["driver"] == me and m["msg_id"] in ids)]
            return 200, None
        if method in ("updateLog", "feedback"):
            entry = {k: v[0] for k, v in form.items() if k != "access_token"}
            entry["driver"] = me
            self.store["logs" if method == "updateLog" else "feedback"].append(entry)
            return 200, None
        return self.error(404, "Unknown method " + method)


def make_handler(backend):
    class Handler(BaseHTTPRequestHandler):
        def answer(self, status, body):
            data = b"" if body is None else json.dumps(body).encode()
            self.send_response(status)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def serve(self, form):
            url = urlparse(self.path)
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            with backend.lock:
                if url.path == "/stub/store":
                    return self.answer(200, backend.store)
                if url.path == "/stub/reset":
                    backend.reset()
                    return self.answer(200, {})
                if url.path == "/stub/maintenance":
                    backend.maintenance = query.get("on") == "1"
                    backend.empty = query.get("empty") == "1"
                    return self.answer(200, {})
                form.update({k: v for k, v in parse_qs(url.query).items() if k != "method"})
                self.answer(*backend.handle(url.path, query, form))

        def do_GET(self):
            self.serve({})

        def do_POST(self):
            length = int(self.headers.get("Content-Length") or 0)
            self.serve(parse_qs(self.rfile.read(length).decode(), keep_blank_values=True))

        def log_message(self, *args):
            pass

    return Handler


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8089)
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(Backend()))
    print("driverpda stand-in on http://127.0.0.1:%d" % args.port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
